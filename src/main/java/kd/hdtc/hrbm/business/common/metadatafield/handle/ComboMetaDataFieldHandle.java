/*
 * Converts a combo field's fieldconfig into the item list the combo rule expects. The parsed
 * content is treated as a list of maps. Each map is rewritten into a new map typed ComboItem,
 * carrying Value, Caption and ItemVisible, and the new list is stored under Items.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrbm.business.common.metadatafield.parse.ComboMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

/**
 * 下拉列表字段处理类
 */
public class ComboMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    private static final String COMBO_ITEM = "ComboItem";

    private static final String TYPE = "_Type";

    private static final String CAPTION = "caption";

    private static final String VALUE = "value";

    private static final String ITEMS = "Items";

    /**
     * Creates the combo parser on the first call and caches it for later calls on this handle.
     */
    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        if (metaDataFieldParser == null) {
            metaDataFieldParser = new ComboMetaDataFieldParser();
        }
        return metaDataFieldParser;
    }

    @Override
    public Map<String, Object> buildFieldRule() {
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(8);
        // 将 fieldconfig 字段的值转换为下拉项列表
        String fieldConfig = field.getString("fieldconfig");
        Object content = getMetaDataFieldParser().parseItems(fieldConfig);
        // Null is returned both when the parsed content is empty and when the resulting list is
        // empty, so an empty Items list is never emitted.
        if (!ObjectUtils.isEmpty(content)) {
            List<Map<String, Object>> items = (List<Map<String, Object>>) content;
            if (CollectionUtils.isNotEmpty(items)) {
                List<Map<String, Object>> itemsMap = Lists.newArrayListWithExpectedSize(8);
                for (Map<String, Object> item : items) {
                    Map<String, Object> map = Maps.newHashMapWithExpectedSize(4);
                    // Lower-case parsed keys (value, caption, itemVisible) are renamed to the
                    // capitalised keys of the rule, and _Type is fixed to ComboItem.
                    map.put(TYPE, COMBO_ITEM);
                    map.put("Value", item.get(VALUE));
                    Map<String, String> caption = (Map<String, String>) item.get(CAPTION);
                    // The caption is a map of strings, and each entry overwrites Caption. With
                    // several entries, only the value reached last in the map's iteration remains.
                    for (Map.Entry<String, String> stringStringEntry : caption.entrySet()) {
                        map.put("Caption", stringStringEntry.getValue());
                    }
                    // ItemVisible is copied as it is, so it stays null when the parsed item lacks
                    // itemVisible.
                    map.put("ItemVisible", item.get("itemVisible"));
                    itemsMap.add(map);
                }
                fieldRuleMap.put(ITEMS, itemsMap);
                return fieldRuleMap;
            }
        }
        return null;
    }
}
