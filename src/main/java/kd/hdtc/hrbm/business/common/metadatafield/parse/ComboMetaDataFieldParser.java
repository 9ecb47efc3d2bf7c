/*
 * Serializes a combo field's item list to JSON, and builds an alias by joining every item's
 * caption text. fieldConfigContent writes the ComboField's items as a JSON array, or an empty
 * array for any other item type. parseItems reads that array back as a list of maps, and
 * parseAlias takes each item's caption in the current language.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.lang.Lang;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * 下拉列表字段的配置解析器
 */
public class ComboMetaDataFieldParser implements IMetaDataFieldParser<List<Map<String, Object>>> {

    /**
     * 解析字段配置内容
     *
     * @param fieldConfig
     * @return
     */
    @Override
    public List<Map<String, Object>> parseItems(String fieldConfig) {
        // A null or empty config returns null.
        if (StringUtils.isEmpty(fieldConfig)) {
            return null;
        }
        return (List<Map<String, Object>>)SerializationUtils.fromJsonString(fieldConfig,
            List.class);
    }

    /**
     * 解析字段字段名称
     *
     * @param fieldConfig
     * @return
     */
    @Override
    public String parseAlias(String fieldConfig) {
        List<Map<String, Object>> items = parseItems(fieldConfig);
        if (CollectionUtils.isNotEmpty(items)) {
            String alias = "";
            for (Map<String, Object> itemMap : items) {
                Map<String, String> caption = (Map<String, String>)itemMap.get("caption");
                // caption is a map from language code to text, and the current language's entry is
                // tried first.
                String value = caption.get(Lang.get().toString());
                if (StringUtils.isEmpty(value)) {
                    // When that entry is missing or empty, the loop keeps overwriting value, so it
                    // ends with the last entry in the map's iteration order.
                    for (Map.Entry<String, String> stringEntry : caption.entrySet()) {
                        value = stringEntry.getValue();
                    }
                }
                // Joins the captions with commas and puts no comma before the first; for example,
                // captions A, B and C give "A,B,C".
                alias = (alias.equals("") ? alias : alias + ",") + value;
            }
            return alias;
        }
        return null;
    }

    /**
     * 获取元数据字段名称
     *
     * @return
     */
    @Override
    public String getMetaDataNumber() {
        return "hrbm_comboitem_page";
    }

    /**
     * 获取字段的配置信息
     *
     * @param entityItem
     *            选中的列
     * @param allItems
     *            所有的列
     */
    @Override
    public String fieldConfigContent(EntityItem<?> entityItem, List<EntityItem<?>> allItems) {
        // The list starts empty, so non-combo items serialize as "[]" rather than null.
        List<ComboItem> items = new ArrayList<>();
        if (entityItem instanceof ComboField) {
            ComboField comboField = (ComboField)entityItem;
            items = comboField.getItems();
        }
        return SerializationUtils.toJsonString(items);
    }

}
