/*
 * Describes an employee or multi-employee field by its employee entity name and bill form id, with
 * a caption taken from the name of the matching option in a combo. fieldConfigContent writes these
 * three keys to JSON. getName finds the caption by loading this parser's own page metadata, taking
 * its combo property named after the employee entity name key, and matching its option values
 * against the field's entity name. parseItems and parseAlias read the JSON back, and the alias is
 * the caption text for the current language.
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
import kd.bos.ext.hr.metadata.field.EmployeeField;
import kd.bos.ext.hr.metadata.field.MulEmployeeField;
import kd.bos.lang.Lang;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * 员工字段的配置解析器
 */
public class EmployeeMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Object>> {
    /**
     * Serves both as the JSON key and, lowercased, as the property name looked up in the page's
     * fields.
     */
    private static final String EMPLOYEE_ENTITY_NAME = "employeeEntityName";
    private static final String BILL_FORM_ID = "billFormId";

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
            // caption is read as a map from language code to text. The current language's entry is
            // returned, or null when absent.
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
        return "hrbm_employee_page";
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
        Map<String, Object> items = new HashMap<>(2);
        // Both field types write the same three keys; any other item type gives an empty JSON
        // object.
        if (entityItem instanceof EmployeeField) {
            EmployeeField field = (EmployeeField)entityItem;
            items.put(EMPLOYEE_ENTITY_NAME, field.getEmployeeEntityName());
            items.put(BILL_FORM_ID, field.getBillFormId());
            items.put("caption", getName(field.getEmployeeEntityName()));
        } else if (entityItem instanceof MulEmployeeField) {
            MulEmployeeField field = (MulEmployeeField)entityItem;
            items.put(EMPLOYEE_ENTITY_NAME, field.getEmployeeEntityName());
            items.put(BILL_FORM_ID, field.getBillFormId());
            items.put("caption", getName(field.getEmployeeEntityName()));
        }
        return SerializationUtils.toJsonString(items);
    }

    private LocaleString getName(String type) {
        // The data entity type is looked up by getMetaDataNumber(), so the page number is also the
        // source of the option list.
        Map<String, IDataEntityProperty> fields = MetadataServiceHelper.getDataEntityType(getMetaDataNumber())
            .getAllFields();
        // The property is read under the lowercased key "employeeentityname". If it is missing or
        // is not a combo property, no caption is found.
        if (fields.get(EMPLOYEE_ENTITY_NAME.toLowerCase(Locale.ROOT)) instanceof ComboProp) {
            ComboProp comboProp = (ComboProp)fields.get(EMPLOYEE_ENTITY_NAME.toLowerCase(Locale.ROOT));
            List<ValueMapItem> list = comboProp.getComboItems();
            if (list != null) {
                for (ValueMapItem valueMapItem : list) {
                    // Returns the first option whose value equals the given type. A null type or
                    // no match gives null, and caption is then written as null.
                    if (type != null && type.equals(valueMapItem.getValue())) {
                        return valueMapItem.getName();
                    }
                }
            }
        }
        return null;
    }
}
