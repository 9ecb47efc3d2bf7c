/*
 * Records which basedata field a basedata property field points at, and which property of that
 * basedata it displays. fieldConfigContent finds the referenced basedata field among all items by
 * id and passes it to setItem. setItem writes the basedata field's key and name; when a display
 * property is set, it also writes that property's number and the display name looked up in the
 * referenced entity's type. parseItems and parseAlias read the JSON back, and the alias is the
 * plain caption string.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.BasedataPropField;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 基础资料属性字段的配置解析器
 */
public class BaseDataPropMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Object>> {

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
            // setItem stored caption as a single current-locale string, so it is returned as is.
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
        return "hrbm_basedataprop_page";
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
        if (entityItem instanceof BasedataPropField) {
            BasedataPropField basedataPropField = (BasedataPropField)entityItem;
            // 查找引用的基础资料字段
            for (EntityItem<?> item : allItems) {
                // The first item whose id equals the property field's referenced base field id is
                // used, cast to BasedataField. If none matches, the result is an empty JSON
                // object.
                if (HRStringUtils.equals(basedataPropField.getRefBaseFieldId(), item.getId())) {
                    setItem(items, basedataPropField, (BasedataField)item);
                    break;
                }
            }
        }
        return SerializationUtils.toJsonString(items);
    }

    private void setItem(Map<String, Object> items, BasedataPropField basedataPropField, BasedataField basedataField) {
        // caption and baseDataName both hold the current-locale name of the referenced basedata
        // field.
        items.put("caption", basedataField.getName().getLocaleValue());
        items.put("baseDataNumber", basedataField.getKey());
        items.put("baseDataName", basedataField.getName().getLocaleValue());
        String refDisplayProp = basedataPropField.getRefDisplayProp();
        if (refDisplayProp != null) {
            items.put("baseDataPropNumber", refDisplayProp);

            // The property name is resolved through the referenced entity's data entity type: the
            // entity key selects the type, and refDisplayProp is looked up in its field map.
            EntityMetadata refBaseEntityMeta = basedataField.getRefBaseEntityMeta();
            // Without that entity's metadata, or if the display property is not in that map,
            // baseDataPropName is left out but baseDataPropNumber is still written.
            if (refBaseEntityMeta != null) {
                String formId = refBaseEntityMeta.getKey();
                Map<String, IDataEntityProperty> allFields = MetadataServiceHelper.getDataEntityType(formId).getAllFields();
                IDataEntityProperty iDataEntityProperty = allFields.get(refDisplayProp);
                if (iDataEntityProperty != null) {
                    items.put("baseDataPropName", iDataEntityProperty.getDisplayName().getLocaleValue());
                }
            }
        }

    }

}
