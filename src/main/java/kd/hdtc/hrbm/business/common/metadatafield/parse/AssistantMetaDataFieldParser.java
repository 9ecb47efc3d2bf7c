/*
 * Builds the config for an assistant-data field from its assistant type id, looking up that type's
 * name in the assistant data group entity, and reads the name back as the field's alias.
 * fieldConfigContent writes "value" (the type id) and "caption" (the group's name) into a JSON
 * object. parseItems parses the JSON back into a map, and parseAlias returns the caption as a
 * plain string.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.AssistantField;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

public class AssistantMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Object>> {

    /**
     * 辅助资料分组实体标识
     */
    private static final String ASSISTANTDATA_PAGE = "bos_assistantdatagroup";

    /**
     * 解析字段配置内容
     *
     * @param fieldConfig
     * @return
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
        Map<String, Object> items = parseItems(fieldConfig);
        if (CollectionUtils.isNotEmpty(items)) {
            // Here caption is the plain string taken from the queried "name" column, not a
            // per-language map, so it is cast straight to String.
            return (String)items.get("caption");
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
        return "hrbm_assistant_page";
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
        if (entityItem instanceof AssistantField) {
            AssistantField assistantField = (AssistantField)entityItem;
            String asstTypeId = assistantField.getAsstTypeId();
            // With no type id the map stays empty and no query runs.
            if (asstTypeId != null) {
                items.put("value", asstTypeId);
                // The id column is matched as a Long, so asstTypeId must be a numeric string;
                // otherwise Long.valueOf throws NumberFormatException.
                QFilter[] filters = {new QFilter ("id", "=", Long.valueOf(asstTypeId))};

                DynamicObjectCollection coll = QueryServiceHelper.query(ASSISTANTDATA_PAGE, "id,name", filters);
                // If no group row matches, only "value" is written, and parseAlias later returns
                // null for this config.
                if (coll != null && !coll.isEmpty()) {
                    items.put("caption", coll.get(0).getString("name"));
                }
            }
        }

        return SerializationUtils.toJsonString(items);
    }
}
