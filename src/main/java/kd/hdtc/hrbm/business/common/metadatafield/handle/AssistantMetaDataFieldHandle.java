/*
 * Builds the rule for an assistant-data field. A lazily created, cached parser reads the inherited
 * field's fieldconfig, and the parsed "value" entry is stored under AsstTypeId.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrbm.business.common.metadatafield.parse.AssistantMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;

/**
 * 辅助资料字段处理类
 */
public class AssistantMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    private static final String ASSTTYPE_ID = "AsstTypeId";

    /**
     * Creates the assistant parser once, on the first call, and reuses it for every later call on
     * this handle instance.
     */
    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        if (metaDataFieldParser == null){
            metaDataFieldParser = new AssistantMetaDataFieldParser();
        }
        return metaDataFieldParser;
    }

    @Override
    public Map<String, Object> buildFieldRule() {
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(2);
        // 将 fieldconfig 字段的值转换为 Map
        String fieldConfig = field.getString("fieldconfig");
        Object content = getMetaDataFieldParser().parseItems(fieldConfig);
        // Returns null for empty parsed content. A parsed map that has no "value" still yields a
        // map, with AsstTypeId mapped to null.
        if (!ObjectUtils.isEmpty(content)) {
            Map<String, Object> result = (Map<String, Object>) content;
            // 将 value 字段的值放入 fieldRuleMap 中
            fieldRuleMap.put(ASSTTYPE_ID, result.get("value"));
            return fieldRuleMap;
        }

        return null;
    }
}
