/*
 * Turns an amount field's link to its currency field into a small JSON config, and reads the
 * caption back out of it. fieldConfigContent searches all of the form's items for the one whose id
 * matches the amount field's currency field id, and records that item's key and name. parseItems
 * deserializes the stored JSON into a map, and parseAlias reads the caption from that map for the
 * current language. getMetaDataNumber gives the page number that goes with this config.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.lang.Lang;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.AmountField;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 金额字段的配置解析器
 */
public class AmountMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Object>> {

    /**
     * 解析字段配置内容
     * 
     * @param fieldConfig
     * @return
     */
    @Override
    public Map<String, Object> parseItems(String fieldConfig) {
        // A null or empty config yields null rather than an empty map, so parseAlias and other
        // callers get null here.
        if (StringUtils.isEmpty(fieldConfig)) {
            return null;
        }
        return (Map<String, Object>)SerializationUtils.fromJsonString(fieldConfig, Map.class);
    }

    /**
     * 解析字段字段名称
     * 
     * @param fieldConfig
     * @return
     */
    @Override
    public String parseAlias(String fieldConfig) {
        Map<String, Object> items = parseItems(fieldConfig);
        if (CollectionUtils.isNotEmpty(items)) {
            // The caption written by fieldConfigContent is the currency item's name, read back as
            // a map from language code to text. The entry for the current language is returned, or
            // null if that language has no entry.
            Map<String, String> alias = (Map<String, String>)items.get("caption");
            if (alias != null) {
                return alias.get(Lang.get().toString());
            }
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
        return "hrbm_amount_page";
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
        Map<String, Object> items = Maps.newHashMapWithExpectedSize(2);
        // Any other item type leaves the map empty, and it serializes as an empty JSON object.
        if (entityItem instanceof AmountField) {
            AmountField amountField = (AmountField)entityItem;
            // 币别
            String currencyFieldId = amountField.getCurrencyFieldId();
            // The linear scan stops at the first item whose id matches. If none matches, the map
            // stays empty.
            for (EntityItem<?> item : allItems) {
                if (HRStringUtils.equals(currencyFieldId, item.getId())) {
                    items.put("value", item.getKey());
                    items.put("caption", item.getName());
                    break;
                }
            }
        }

        return SerializationUtils.toJsonString(items);
    }

}
