/*
 * Builds the rule for a bill-status field from its fieldconfig. A lazily created parser turns the
 * string into a map; its StatusItems entry is copied across, together with DefValue when one is
 * present.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrbm.business.common.metadatafield.parse.BillStatusMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;

/**
 * 单据状态字段处理类
 */
public class BillStatusMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    private static final String STATUS_ITEMS = "StatusItems";

    private static final String DEF_VALUE = "DefValue";

    /**
     * Creates the bill-status parser on the first call and reuses it afterwards on this handle
     * instance.
     */
    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        if (metaDataFieldParser == null) {
            metaDataFieldParser = new BillStatusMetaDataFieldParser();
        }
        return metaDataFieldParser;
    }

    @Override
    public Map<String, Object> buildFieldRule() {
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(2);
        // 将 fieldconfig 字段的值转换为 Map
        String fieldConfig = field.getString("fieldconfig");
        Object content = getMetaDataFieldParser().parseItems(fieldConfig);
        // Returns null rather than an empty map when parsing yields nothing usable.
        if (!ObjectUtils.isEmpty(content)) {
            Map<String, Object> result = (Map<String, Object>) content;
            // 将状态项及默认值放入 fieldRuleMap 中
            fieldRuleMap.put(STATUS_ITEMS, result.get(STATUS_ITEMS));
            // StatusItems is always put, even when null, whereas DefValue is added only when
            // non-null. The rule map therefore holds one or two entries; for example, a config
            // with no default gives just StatusItems.
            String defValue = (String) result.get(DEF_VALUE);
            if (defValue != null) {
                fieldRuleMap.put(DEF_VALUE, defValue);
            }
            return fieldRuleMap;
        }
        return null;
    }
}
