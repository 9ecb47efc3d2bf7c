/*
 * Builds the rule for a person field. A lazily created, cached parser reads fieldconfig, and only
 * the personEntityName entry is copied into the rule map.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.PersonMetaDataFieldParser;

/**
 * 人员字段处理类
 */
public class PersonMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    private static final String PERSONENTITY_NAME = "personEntityName";

    /**
     * Creates the person parser on the first call and reuses it for later calls on this handle.
     */
    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        if (metaDataFieldParser == null) {
            metaDataFieldParser = new PersonMetaDataFieldParser();
        }
        return metaDataFieldParser;
    }

    @Override
    public Map<String, Object> buildFieldRule() {
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(8);
        // 将 fieldconfig 字段的值转换为 Map
        String fieldConfig = field.getString("fieldconfig");
        Object content = getMetaDataFieldParser().parseItems(fieldConfig);
        // Returns null for empty parsed content. Otherwise it returns a one-entry map, whose value
        // is null if the parsed map lacks personEntityName.
        if (!ObjectUtils.isEmpty(content)) {
            Map<String, Object> result = (Map<String, Object>) content;
            // 将解析结果放入 fieldRuleMap 中
            fieldRuleMap.put(PERSONENTITY_NAME, result.get(PERSONENTITY_NAME));
            return fieldRuleMap;
        }
        return null;

    }
}
