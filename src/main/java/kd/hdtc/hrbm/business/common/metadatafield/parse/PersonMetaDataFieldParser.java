/*
 * Handles person fields. fieldConfigContent stores a PersonField or MulPersonField as JSON holding
 * its person entity name and a multilingual caption. parseAlias reads that JSON back to show the
 * caption in the current language. The caption is found by matching the entity name against the
 * combo items of the person-entity-name property in the "hrbm_hrperson_page" metadata, so building
 * a config reads metadata through MetadataServiceHelper on every call.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.ext.hr.metadata.field.MulPersonField;
import kd.bos.ext.hr.metadata.field.PersonField;
import kd.bos.lang.Lang;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

public class PersonMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Object>> {
    private static final String PERSONENTITY_NAME = "personEntityName";

    @Override
    public Map<String, Object> parseItems(String fieldConfig) {
        if (StringUtils.isEmpty(fieldConfig)) {
            return null;
        }
        return SerializationUtils.fromJsonString(fieldConfig, Map.class);
    }

    @Override
    public String parseAlias(String fieldConfig) {
        // 返回当前语言下的标题
        Map<String, Object> items = this.parseItems(fieldConfig);
        if (CollectionUtils.isNotEmpty(items)) {
            // The caption was written as a LocaleString and is expected back from JSON as a map
            // keyed by language. The lookup uses Lang.get().toString(), so a caption lacking the
            // current language, or a config without a caption, yields null.
            Map<String, String> alias = (Map<String, String>) items.get("caption");
            if (alias != null) {
                return alias.get(Lang.get().toString());
            }
        }
        return null;
    }

    @Override
    public String getMetaDataNumber() {
        return "hrbm_hrperson_page";
    }

    /**
     * @param entityItem EntityItem 自定义字段类
     * @return 自定义字段配置
     */
    @Override
    public String fieldConfigContent(EntityItem<?> entityItem,List<EntityItem<?>> allItems) {
        // Items of any other class leave the map empty and produce the JSON of an empty map, which
        // parseAlias treats as empty and answers with null. The caption is stored as null when no
        // combo item matches.
        Map<String, Object> items = new HashMap<>(2);
        if (entityItem instanceof PersonField) {
            PersonField field = (PersonField) entityItem;
            items.put("personEntityName", field.getPersonEntityName());
            items.put("caption", getName(field.getPersonEntityName()));
        } else if (entityItem instanceof MulPersonField) {
            MulPersonField field = (MulPersonField) entityItem;
            items.put("personEntityName", field.getPersonEntityName());
            items.put("caption", getName(field.getPersonEntityName()));
        }
        return SerializationUtils.toJsonString(items);

    }

    private LocaleString getName(String type) {
        Map<String, IDataEntityProperty> fields = MetadataServiceHelper.getDataEntityType(this.getMetaDataNumber()).getAllFields();
        // Property keys are looked up in lower case, with Locale.ROOT so the result does not
        // depend on the server locale. The instanceof test also covers a missing property, since a
        // null lookup fails it.
        if (fields.get("personEntityName".toLowerCase(Locale.ROOT)) instanceof ComboProp) {
            ComboProp comboProp = (ComboProp) fields.get("personEntityName".toLowerCase(Locale.ROOT));
            List<ValueMapItem> list = comboProp.getComboItems();
            if (list != null) {
                for (ValueMapItem valueMapItem : list) {
                    // The first combo item whose value equals the entity name wins; a null name
                    // never matches and the method returns null.
                    if (type != null && type.equals(valueMapItem.getValue())) {
                        return valueMapItem.getName();
                    }
                }
            }
        }
        return null;
    }
}
