/*
 * Lists the field types handled by the metadata field code, each with a type string, a localized
 * display name and the hasFieldConfig flag. Callers look up a constant by its type string with
 * getFieldType, and getExtField reduces that lookup to the flag, treating an unknown type as
 * having no configuration. Matching always goes by the type string, not by the constant name.
 */
package kd.hdtc.hrbm.business.common.metadatafield;

import kd.hdtc.hrbm.business.common.util.MultiLangEnumBridge;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * Description: 字段类型
 * 若新的字段类型无可编辑属性，可将hasFieldConfig设置为false
 *
 */
public enum FieldTypeEnum {
    /**
     * type:字段类型，唯一标识
     * bridge:字段类型名称多语言
     * hasFieldConfig:是否有二次配置界面
     */
    TEXTFIELD("TextField", new MultiLangEnumBridge("文本", "FieldTypeEnum_1", "hdtc-hrbm-business"),
        true),
    /**
     * Resource keys do not follow declaration order (this one is FieldTypeEnum_28, and
     * PICTUREFIELD uses 17 after BASEDATAPROPFIELD's 18); each key is tied to its text, so
     * reordering constants must leave the keys unchanged.
     */
    TELEPHONEFIELD("TelephoneField",
        new MultiLangEnumBridge("手机号码", "FieldTypeEnum_28", "hdtc-hrbm-business"), false),
    MULILANGTEXTFIELD("MuliLangTextField",
        new MultiLangEnumBridge("多语言文本", "FieldTypeEnum_2", "hdtc-hrbm-business"), true),
    LARGETEXTFIELD("LargeTextField",
        new MultiLangEnumBridge("大文本", "FieldTypeEnum_3", "hdtc-hrbm-business"), false),
    BASEDATAFIELD("BasedataField",
        new MultiLangEnumBridge("基础资料", "FieldTypeEnum_4", "hdtc-hrbm-business"), true),
    /**
     * Lookups use this type string, HisModelBasedataField, which differs from the constant name.
     */
    HISBASEDATAFIELD("HisModelBasedataField",
        new MultiLangEnumBridge("历史基础资料", "FieldTypeEnum_27", "hdtc-hrbm-business"), true),
    MULBASEDATAFIELD("MulBasedataField",
        new MultiLangEnumBridge("多选基础资料", "FieldTypeEnum_5", "hdtc-hrbm-business"), true),
    DATEFIELD("DateField", new MultiLangEnumBridge("日期", "FieldTypeEnum_6", "hdtc-hrbm-business"),
        false),
    DATETIMEFIELD("DateTimeField",
        new MultiLangEnumBridge("长日期", "FieldTypeEnum_7", "hdtc-hrbm-business"), false),
    COMBOFIELD("ComboField",
        new MultiLangEnumBridge("下拉列表", "FieldTypeEnum_8", "hdtc-hrbm-business"), true),
    MULCOMBOFIELD("MulComboField",
        new MultiLangEnumBridge("多选下拉列表", "FieldTypeEnum_9", "hdtc-hrbm-business"), true),
    CHECKBOXFIELD("CheckBoxField",
        new MultiLangEnumBridge("复选框", "FieldTypeEnum_10", "hdtc-hrbm-business"), false),
    INTEGERFIELD("IntegerField",
        new MultiLangEnumBridge("整数", "FieldTypeEnum_11", "hdtc-hrbm-business"), false),
    BIGINTFIELD("BigIntField",
        new MultiLangEnumBridge("长整数", "FieldTypeEnum_12", "hdtc-hrbm-business"), false),
    DECIMALFIELD("DecimalField",
        new MultiLangEnumBridge("小数", "FieldTypeEnum_13", "hdtc-hrbm-business"), true),
    AMOUNTFIELD("AmountField",
        new MultiLangEnumBridge("金额", "FieldTypeEnum_14", "hdtc-hrbm-business"), true),
    ATTACHMENTFIELD("AttachmentField",
        new MultiLangEnumBridge("附件", "FieldTypeEnum_15", "hdtc-hrbm-business"), false),
    /**
     * Its type string ends in Ap, as HISMODELCONFIG's does; getFieldType matches the string as it
     * is written here.
     */
    ATTACHMENTPANEL("AttachmentPanelAp",
        new MultiLangEnumBridge("附件面板", "FieldTypeEnum_16", "hdtc-hrbm-business"), false),
    BASEDATAPROPFIELD("BasedataPropField",
        new MultiLangEnumBridge("基础资料属性", "FieldTypeEnum_18", "hdtc-hrbm-business"), true),
    PICTUREFIELD("PictureField",
        new MultiLangEnumBridge("图片", "FieldTypeEnum_17", "hdtc-hrbm-business"), false),
    CREATERFIELD("CreaterField",
        new MultiLangEnumBridge("创建人", "FieldTypeEnum_19", "hdtc-hrbm-business"), false),
    CREATEDATEFIELD("CreateDateField",
        new MultiLangEnumBridge("创建时间", "FieldTypeEnum_20", "hdtc-hrbm-business"), false),
    MODIFIERFIELD("ModifierField",
        new MultiLangEnumBridge("修改人", "FieldTypeEnum_21", "hdtc-hrbm-business"), false),
    MODIFYDATEFIELD("ModifyDateField",
        new MultiLangEnumBridge("修改时间", "FieldTypeEnum_22", "hdtc-hrbm-business"), false),
    BILLSTATUSFIELD("BillStatusField",
        new MultiLangEnumBridge("单据状态", "FieldTypeEnum_23", "hdtc-hrbm-business"), true),
    MASTERIDFIELD("MasterIdField",
        new MultiLangEnumBridge("主数据内码", "FieldTypeEnum_24", "hdtc-hrbm-business"), false),
    ORGFIELD("OrgField",
        new MultiLangEnumBridge("组织", "FieldTypeEnum_25", "hdtc-hrbm-business"), false),
    TIMEFIELD("TimeField",
        new MultiLangEnumBridge("时间", "FieldTypeEnum_26", "hdtc-hrbm-business"), false),
    CURRENCYFIELD("CurrencyField",
        new MultiLangEnumBridge("币种", "FieldTypeEnum_29", "hdtc-hrbm-business"), false),
    CITYFIELD("CityField", new MultiLangEnumBridge("城市", "FieldTypeEnum_30", "hdtc-hrbm-business"),
        false),
    EMAILFIELD("EmailField",
        new MultiLangEnumBridge("邮箱", "FieldTypeEnum_31", "hdtc-hrbm-business"), false),
    USERFIELD("UserField", new MultiLangEnumBridge("用户", "FieldTypeEnum_32", "hdtc-hrbm-business"),
        false),
    ADMINDIVISIONFIELD("AdminDivisionField",
        new MultiLangEnumBridge("行政区划", "FieldTypeEnum_33", "hdtc-hrbm-business"), false),
    TEXTAREAFIELD("TextAreaField",
        new MultiLangEnumBridge("多行文本", "FieldTypeEnum_34", "hdtc-hrbm-business"), true),
    ASSISTANTFIELD("AssistantField",
        new MultiLangEnumBridge("辅助资料", "FieldTypeEnum_35", "hdtc-hrbm-business"), true),
    I18NNAMEFIELD("I18nNameField",
        new MultiLangEnumBridge("姓名", "FieldTypeEnum_36", "hdtc-hrbm-business"), true),
    /**
     * The single- and multi-select HR person, employee and position types all set hasFieldConfig
     * to true, while HR_ADMINORGFIELD and HR_MULADMINORGFIELD below set it to false.
     */
    PERSONFIELD("PersonField",
        new MultiLangEnumBridge("HR人员", "FieldTypeEnum_37", "hdtc-hrbm-business"), true),
    MULPERSONFIELD("MulPersonField",
        new MultiLangEnumBridge("HR多选人员", "FieldTypeEnum_38", "hdtc-hrbm-business"), true),
    EMPLOYEEFIELD("EmployeeField",
        new MultiLangEnumBridge("HR员工", "FieldTypeEnum_40", "hdtc-hrbm-business"), true),
    MULEMPLOYEEFIELD("MulEmployeeField",
        new MultiLangEnumBridge("HR多选员工", "FieldTypeEnum_41", "hdtc-hrbm-business"), true),
    HR_POSITIONFIELD("HRPositionField",
        new MultiLangEnumBridge("HR岗位", "FieldTypeEnum_43", "hdtc-hrbm-business"), true),
    HR_MULPOSITIONFIELD("HRMulPositionField",
        new MultiLangEnumBridge("HR多选岗位", "FieldTypeEnum_44", "hdtc-hrbm-business"), true),
    HR_ADMINORGFIELD("HRAdminOrgField",
        new MultiLangEnumBridge("HR组织", "FieldTypeEnum_45", "hdtc-hrbm-business"), false),
    HR_MULADMINORGFIELD("HRMulAdminOrgField",
        new MultiLangEnumBridge("HR多选组织", "FieldTypeEnum_46", "hdtc-hrbm-business"), false),
    HISMODELCONFIG("HisModelConfigAp",
        new MultiLangEnumBridge("历史模型配置", "FieldTypeEnum_42", "hdtc-hrbm-business"), false),
    /**
     * The last constant ends with the semicolon; a new constant needs a type string not used by
     * any other constant, because getFieldType returns the first match in declaration order.
     */
    MULHISMODELBASEDATAFIELD("MulHisModelBasedataField",
        new MultiLangEnumBridge("带时序历史多选基础资料", "FieldTypeEnum_39", "hdtc-hrbm-business"), true);

    /**
     * These fields are assigned only in the constructor and have no setters, so each constant's
     * values never change.
     */
    private MultiLangEnumBridge bridge;
    private String type;
    private boolean hasFieldConfig;

    private FieldTypeEnum(String type, MultiLangEnumBridge bridge, boolean hasFieldConfig) {
        this.type = type;
        this.bridge = bridge;
        this.hasFieldConfig = hasFieldConfig;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        // The display text is loaded from the bridge on every call, using the text, key and
        // resource project given when the constant was built.
        return bridge.loadKDString();
    }

    /**
     * Scans values() in order, comparing getType with the argument through StringUtils.equals; for
     * example, "DecimalField" returns DECIMALFIELD, and a string that matches no constant returns
     * null, so callers must check for null.
     */
    public static FieldTypeEnum getFieldType(String type) {
        for (FieldTypeEnum fieldType : values()) {
            if (StringUtils.equals(fieldType.getType(), type)) {
                return fieldType;
            }
        }
        return null;
    }

    /**
     * Returns the flag of the matching constant, or false when nothing matches. For example,
     * "ComboField" gives true, "CheckBoxField" gives false, and an unknown type also gives false,
     * so a false result alone cannot tell an unknown type from one with no configuration.
     */
    public static boolean getExtField(String type) {
        FieldTypeEnum fieldType = getFieldType(type);
        if (fieldType != null) {
            return fieldType.getHasFieldConfig();
        }
        return false;
    }

    /**
     * Accessor for the flag; getExtField is the version that takes a type string.
     */
    public boolean getHasFieldConfig() {
        return hasFieldConfig;
    }
}
