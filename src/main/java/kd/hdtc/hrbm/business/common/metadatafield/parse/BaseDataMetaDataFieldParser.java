/*
 * Describes a basedata-style field by the entity it references; this covers a single basedata
 * field, an administrative division field and a multi basedata field. fieldConfigContent writes
 * the referenced entity's id as "value" and, where metadata is found, its key as "id" and its name
 * as "caption", then serializes the map to JSON. parseItems turns that JSON back into a map, and
 * parseAlias picks the caption text for the current language. The three private helpers only fill
 * the map passed to them and return nothing.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.lang.Lang;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.commonfield.AdminDivisionField;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * 基础资料字段的配置解析器
 */
public class BaseDataMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Object>> {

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
     * 解析字段字段名称
     *
     * @param fieldConfig
     * @return
     */
    @Override
    public String parseAlias(String fieldConfig) {
        Map<String, Object> items = parseItems(fieldConfig);
        if (CollectionUtils.isNotEmpty(items)) {
            // caption is read as a map from language code to text. The current language's text is
            // returned, or null when that entry is absent.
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
        return "hrbm_database_page";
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
        // The branches are tested in order, so an item that is a BasedataField never reaches the
        // later checks. Any other item type serializes as an empty object.
        Map<String, Object> items = new HashMap<>(16);
        if (entityItem instanceof BasedataField) {
            BasedataField basedataField = (BasedataField)entityItem;
            getDataBaseItem(items, basedataField);
        } else if (entityItem instanceof AdminDivisionField) {
            getAdminDivisionItem(items);
        } else if (entityItem instanceof MulBasedataField) {
            MulBasedataField mulBasedataField = (MulBasedataField)entityItem;
            getMulDataBaseItem(items, mulBasedataField);
        }
        return SerializationUtils.toJsonString(items);
    }

    /**
     * 行政区域
     * 
     * @param items
     */
    private void getAdminDivisionItem(Map<String, Object> items) {
        // 查询基础资料元数据
        String id = MetadataDao.getIdByNumber("bd_admindivision", MetaCategory.Entity);
        // The division entity's id is first resolved from its number, then its runtime metadata is
        // read. "value" is set even when that read returns null; in that case "caption" and "id"
        // are left out.
        EntityMetadata entityMetadata = (EntityMetadata)MetadataDao.readRuntimeMeta(id, MetaCategory.Entity);
        items.put("value", id);
        if (entityMetadata != null) {
            items.put("caption", entityMetadata.getName());
            items.put("id", entityMetadata.getKey());
        }
    }

    /**
     * "value" is always the field's base entity id. When the referenced entity metadata is not
     * available, caption falls back to the field's own name and no "id" key is written.
     */
    private void getDataBaseItem(Map<String, Object> items, BasedataField basedataField) {
        items.put("value", basedataField.getBaseEntityId());
        EntityMetadata entityMetadata = basedataField.getRefBaseEntityMeta();
        if (entityMetadata != null) {
            items.put("caption", entityMetadata.getName());
            items.put("id", entityMetadata.getKey());
        } else {
            items.put("caption", basedataField.getName());
        }
    }

    /**
     * Unlike the single-field case, the referenced entity is read as form metadata, and "id" and
     * "caption" come only from that metadata; both are left out when it cannot be read.
     */
    private void getMulDataBaseItem(Map<String, Object> items, MulBasedataField mulBasedataField) {
        String baseEntityId = mulBasedataField.getBaseEntityId();
        FormMetadata metadata = (FormMetadata)MetadataDao.readRuntimeMeta(baseEntityId, MetaCategory.Form);
        items.put("value", baseEntityId);
        if (metadata != null) {
            items.put("id", metadata.getKey());
            items.put("caption", metadata.getName());
        }
    }
}
