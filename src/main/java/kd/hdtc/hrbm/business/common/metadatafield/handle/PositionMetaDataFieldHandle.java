/*
 * Builds the rule for a position field. A lazily created, cached parser reads fieldconfig, and
 * only the showBasedata entry is copied into the rule map.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.PositionMetaDataFieldParser;

/**
 * 职位字段处理类
 */
public class PositionMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    private static final String SHOW_BASE_DATA = "showBasedata";


    /**
     * Creates the position parser on the first call and keeps it for later calls on this handle
     * instance.
     */
    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        if (metaDataFieldParser == null) {
            metaDataFieldParser = new PositionMetaDataFieldParser();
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
        // is null when the parsed map has no showBasedata.
        if (!ObjectUtils.isEmpty(content)) {
            Map<String, Object> result = (Map<String, Object>) content;
            // 将解析结果放入 fieldRuleMap 中
            fieldRuleMap.put(SHOW_BASE_DATA, result.get(SHOW_BASE_DATA));
            return fieldRuleMap;
        }
        return null;

    }
}
