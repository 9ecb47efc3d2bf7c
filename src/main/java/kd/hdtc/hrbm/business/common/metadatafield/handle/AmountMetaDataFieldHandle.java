/*
 * Turns an amount field's stored configuration into a field rule that names its currency field. A
 * lazily created parser reads the inherited field's fieldconfig string, and buildFieldRule copies
 * the parsed "value" entry under currencyFieldKey.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrbm.business.common.metadatafield.parse.AmountMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;

/**
 * 金额字段处理类
 */
public class AmountMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    private static final String CURRENCYFIELD_KEY = "currencyFieldKey";

    /**
     * Creates the amount parser on the first call and keeps it in the inherited
     * metaDataFieldParser slot, so later calls on this handle reuse the same instance.
     */
    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        if (metaDataFieldParser == null) {
            metaDataFieldParser = new AmountMetaDataFieldParser();
        }
        return metaDataFieldParser;
    }

    @Override
    public Map<String, Object> buildFieldRule() {
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(2);
        // 金额字段需要配置币别字段
        // 将 fieldconfig 字段的值转换为 Map
        String fieldConfig = field.getString("fieldconfig");
        Object content = getMetaDataFieldParser().parseItems(fieldConfig);
        // When the parsed content counts as empty, null is returned instead of an empty map, so
        // callers must treat null as "no rule".
        if (!ObjectUtils.isEmpty(content)) {
            Map<String, Object> result = (Map<String, Object>) content;
            // 将 value 字段的值放入 fieldRuleMap 中
            fieldRuleMap.put(CURRENCYFIELD_KEY, result.get("value"));
            return fieldRuleMap;
        }
        return null;
    }
}
