/*
 * Captures a bill status field's list of statuses and its default value as JSON, and turns the
 * statuses back into a comma-joined alias. fieldConfigContent writes a "StatusItems" list of small
 * maps (key, name and an optional clear flag) plus "DefValue". parseAlias reads the same
 * "StatusItems" key and joins each entry's "statusname", so both methods must use the same key
 * names.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.BillStatusField;
import kd.bos.metadata.entity.businessfield.billstatusfield.StatusItem;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * 单据状态字段的配置解析器
 */
public class BillStatusMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Object>> {

    /**
     * 解析字段配置内容
     *
     * @param fieldConfig
     * @return Map<String, Object>
     */
    @Override
    public Map<String, Object> parseItems(String fieldConfig) {
        // A null or empty config returns null.
        if (StringUtils.isEmpty(fieldConfig)) {
            return null;
        }
        return (Map<String, Object>)SerializationUtils.fromJsonString(fieldConfig, Map.class);
    }

    /**
     * 解析字段别名
     *
     * @param fieldConfig
     * @return
     */
    @Override
    public String parseAlias(String fieldConfig) {
        Map<String, Object> info = parseItems(fieldConfig);
        // The alias is never null here: a missing or empty status list gives an empty string.
        StringBuilder alias = new StringBuilder();;
        if (CollectionUtils.isNotEmpty(info)) {
            // 状态
           List<Map<String, Object>> items = (List<Map<String, Object>>)info.get("StatusItems");
            if (items != null && !items.isEmpty()) {
                for (Map<String, Object> item : items) {
                    // A comma goes before every name except the first; for example, names Saved
                    // and Audited give "Saved,Audited".
                    if (alias.length() != 0) {
                        alias.append(",");
                    }
                    alias.append(item.get("statusname"));
                }
            }
        }

        return alias.toString();
    }

    /**
     * 获取元数据字段名称
     *
     * @return
     */
    @Override
    public String getMetaDataNumber() {
        return "hrbm_billstatus_page";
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
        Map<String, Object> infoMap = Maps.newHashMapWithExpectedSize(2);
        if (entityItem instanceof BillStatusField) {
            BillStatusField field = (BillStatusField)entityItem;
            List<StatusItem> statusItems = field.getStatusItems();
            // With no status items nothing is written, not even the default value, and the result
            // is an empty JSON object.
            if (statusItems != null && !statusItems.isEmpty()) {
                List<Map<String, Object>> statusList = new ArrayList<>(statusItems.size());
                for (StatusItem statusItem : statusItems) {
                    Map<String, Object> item = new HashMap<>(4);
                    item.put("statuskey", statusItem.getStatusKey());
                    // statusname is stored as current-locale text, so parseAlias returns the names
                    // in the language that was active when the config was built.
                    item.put("statusname", statusItem.getStatusName().getLocaleValue());
                    // The clear-operation flag is written only when it is true, so a missing key
                    // means false.
                    if (statusItem.getClearOperationKey()) {
                        item.put("clearoperationkey", statusItem.getClearOperationKey());
                    }
                    statusList.add(item);
                }
                infoMap.put("StatusItems", statusList);
                String defValue = field.getDefValue();
                // A null default value is left out rather than written as null.
                if (defValue != null) {
                    infoMap.put("DefValue", defValue);
                }
            }
        }
        return SerializationUtils.toJsonString(infoMap);
    }

}
