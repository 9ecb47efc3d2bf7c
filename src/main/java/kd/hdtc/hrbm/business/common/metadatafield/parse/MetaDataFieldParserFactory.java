/*
 * Picks the parser that turns a metadata field into a stored configuration and back. There are
 * three routes: the runtime class of a field object, a field-type string resolved through
 * FieldTypeEnum, or a fully qualified class name. For the class-name route, META_FIELD_MAP first
 * turns the name into a type string and then hands it to the string route. Every call builds a
 * fresh parser, and nothing is cached or shared between calls. All routes return null when no
 * parser fits, so callers must check the result.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.BasedataPropField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.commonfield.AdminDivisionField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.EmailField;
import kd.bos.metadata.entity.commonfield.TelephoneField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.hdtc.hrbm.business.common.metadatafield.FieldTypeEnum;
import kd.hdtc.hrdbs.common.util.StringUtils;

public  class MetaDataFieldParserFactory {

    /**
     * 字段类名和字段类型的映射关系
     */
    public static final Map<String, String> META_FIELD_MAP = ImmutableMap.<String, String>builder()
            .put("kd.bos.metadata.entity.commonfield.TextField", "TextField")
            .put("kd.bos.metadata.entity.commonfield.TelephoneField", "TextField")
            .put("kd.bos.metadata.entity.businessfield.BillNoField", "TextField")
            .put("kd.bos.metadata.entity.commonfield.TextAreaField", "TextField")
            .put("kd.bos.metadata.entity.commonfield.MuliLangTextField", "MuliLangTextField")
            .put("kd.bos.metadata.entity.commonfield.LargeTextField", "LargeTextField")
            .put("kd.bos.metadata.entity.businessfield.BasedataField", "BasedataField")
            .put("kd.bos.metadata.entity.businessfield.UserField", "BasedataField")
            .put("kd.bos.ext.hr.metadata.field.PersonField", "PersonField")
            .put("kd.bos.ext.hr.metadata.field.HisModelBasedataField", "BasedataField")
            .put("kd.bos.metadata.entity.businessfield.MulBasedataField", "MulBasedataField")
            .put("kd.bos.metadata.entity.commonfield.DateField", "DateField")
            .put("kd.bos.metadata.entity.commonfield.DateTimeField", "DateTimeField")
            .put("kd.bos.metadata.entity.commonfield.ComboField", "ComboField")
            .put("kd.bos.metadata.entity.commonfield.RadioGroupField", "ComboField")
            .put("kd.bos.metadata.entity.commonfield.MulComboField", "MulComboField")
            .put("kd.bos.metadata.entity.commonfield.CheckBoxField", "CheckBoxField")
            .put("kd.bos.metadata.entity.commonfield.IntegerField", "IntegerField")
            .put("kd.bos.metadata.entity.commonfield.BigIntField", "BigIntField")
            .put("kd.bos.metadata.entity.commonfield.DecimalField", "DecimalField")
            .put("kd.bos.metadata.entity.businessfield.AmountField", "AmountField")
            .put("kd.bos.metadata.entity.commonfield.AttachmentField", "AttachmentField")
            .put("kd.bos.metadata.form.control.AttachmentPanelAp", "AttachmentPanelAp")
            .put("kd.bos.metadata.entity.commonfield.PictureField", "PictureField")
            .put("kd.bos.metadata.entity.businessfield.CreaterField", "CreaterField")
            .put("kd.bos.metadata.entity.businessfield.CreateDateField", "CreateDateField")
            .put("kd.bos.metadata.entity.businessfield.ModifierField", "ModifierField")
            .put("kd.bos.metadata.entity.businessfield.ModifyDateField", "ModifyDateField")
            .put("kd.bos.metadata.entity.businessfield.BillStatusField", "BillStatusField")
            .put("kd.bos.metadata.entity.businessfield.MasterIdField", "MasterIdField")
            .put("kd.bos.metadata.entity.businessfield.OrgField", "BasedataField")
            .put("kd.bos.metadata.entity.commonfield.TimeField", "TimeField")
            .put("kd.bos.metadata.entity.businessfield.CurrencyField", "CurrencyField")
            .put("kd.bos.metadata.entity.businessfield.CityField", "CityField")
            .put("kd.bos.metadata.entity.commonfield.EmailField", "EmailField")
            .put("kd.bos.metadata.entity.commonfield.AdminDivisionField", "AdminDivisionField")
            .put("kd.bos.ext.metadata.entity.businessfield.I18nNameField", "I18nNameField")
            .put("kd.bos.metadata.entity.businessfield.AssistantField", "AssistantField")
            .put("kd.bos.ext.hr.metadata.field.MulPersonField", "MulPersonField")
            .put("kd.bos.ext.hr.metadata.field.MulHisModelBasedataField", "MulHisModelBasedataField")
            .put("kd.bos.ext.hr.metadata.field.EmployeeField", "EmployeeField")
            .put("kd.bos.ext.hr.metadata.field.MulEmployeeField", "MulEmployeeField")
            .put("kd.bos.ext.hr.metadata.field.HRMulPositionField", "HRMulPositionField")
            .put("kd.bos.ext.hr.metadata.field.HRPositionField", "HRPositionField")
            .put("kd.bos.ext.hr.metadata.field.HRMulAdminOrgField", "HRMulAdminOrgField")
            .put("kd.bos.ext.hr.metadata.field.HRAdminOrgField", "HRAdminOrgField")
            .put("kd.bos.metadata.entity.businessfield.BasedataPropField", "BasedataPropField")
            .build();

    /**
     * Holds the same class name that META_FIELD_MAP keys to "AttachmentPanelAp"; callers read it
     * through getAttachmentPanelClassName.
     */
    public static String ATTACHMENT_PANEL_AP_CLASS = "kd.bos.metadata.form.control.AttachmentPanelAp";


    /**
     * 使用entity类别的方式获取实体解析类
     *
     * @param entityItem entity类
     * @return {@link IMetaDataFieldParser}
     */
    public static IMetaDataFieldParser getMetaDataFieldParserByFieldType(EntityItem<?> entityItem) {
        // Tests run top to bottom and the first match wins; instanceof also accepts subclasses, so
        // a class extending one listed here takes that group's parser. This route never constructs
        // the amount, bill status, assistant, person, position or employee parsers; those are
        // reachable only through getMetaDataFieldParser. A null item fails every instanceof test
        // and falls through to null.
        if (entityItem instanceof TextField
                || entityItem instanceof TelephoneField
                || entityItem instanceof EmailField) {
            return new TextMetaDataFieldParser();
        }
        if (entityItem instanceof BasedataField
                || entityItem instanceof MulBasedataField
                || entityItem instanceof AdminDivisionField) {
            return new BaseDataMetaDataFieldParser();
        }
        if (entityItem instanceof DecimalField) {
            return new DecimalMetaDataFieldParser();
        }
        if (entityItem instanceof ComboField) {
            return new ComboMetaDataFieldParser();
        }
        if (entityItem instanceof BasedataPropField) {
            return new BaseDataPropMetaDataFieldParser();
        }
        return null;
    }

    /**
     * 使用metadata的方式获取实体解析类
     *
     * @param fieldType 字段类型
     * @return {@link IMetaDataFieldParser}
     */
    public static IMetaDataFieldParser getMetaDataFieldParser(String fieldType) {
        // Each test puts the constant on the left of ==, so if this lookup yields null for an
        // unrecognised string, every test simply fails and the method returns null instead of
        // throwing.
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldType(fieldType);
        // Multilingual, large, text-area and i18n-name types share the plain text parser.
        // META_FIELD_MAP sends the TextAreaField class here under the string "TextField", not
        // under a text-area type.
        if (FieldTypeEnum.TEXTFIELD == fieldTypeEnum
                || FieldTypeEnum.MULILANGTEXTFIELD == fieldTypeEnum
                || FieldTypeEnum.LARGETEXTFIELD == fieldTypeEnum
                || FieldTypeEnum.TEXTAREAFIELD == fieldTypeEnum
                || FieldTypeEnum.I18NNAMEFIELD == fieldTypeEnum) {
            return new TextMetaDataFieldParser();
        }
        if (FieldTypeEnum.BASEDATAFIELD == fieldTypeEnum
                || FieldTypeEnum.MULBASEDATAFIELD == fieldTypeEnum
                || FieldTypeEnum.HISBASEDATAFIELD == fieldTypeEnum
                || FieldTypeEnum.MULHISMODELBASEDATAFIELD == fieldTypeEnum) {
            return new BaseDataMetaDataFieldParser();
        }
        if (FieldTypeEnum.DECIMALFIELD == fieldTypeEnum) {
            return new DecimalMetaDataFieldParser();
        }
        // Amount types get their own parser on this route, separate from the decimal parser chosen
        // just above.
        if (FieldTypeEnum.AMOUNTFIELD == fieldTypeEnum) {
            return new AmountMetaDataFieldParser();
        }

        if (FieldTypeEnum.COMBOFIELD == fieldTypeEnum
                || FieldTypeEnum.MULCOMBOFIELD == fieldTypeEnum) {
            return new ComboMetaDataFieldParser();
        }
        if (FieldTypeEnum.BILLSTATUSFIELD == fieldTypeEnum) {
            return new BillStatusMetaDataFieldParser();
        }
        if (FieldTypeEnum.BASEDATAPROPFIELD == fieldTypeEnum) {
            return new BaseDataPropMetaDataFieldParser();
        }
        if (FieldTypeEnum.ASSISTANTFIELD == fieldTypeEnum) {
            return new AssistantMetaDataFieldParser();
        }
        // Single and multiple variants of person, position and employee types each share one
        // parser, so that parser must accept both field classes, as PersonMetaDataFieldParser
        // does.
        if (FieldTypeEnum.PERSONFIELD == fieldTypeEnum
                || FieldTypeEnum.MULPERSONFIELD == fieldTypeEnum) {
            return new PersonMetaDataFieldParser();
        }
        if (FieldTypeEnum.HR_POSITIONFIELD == fieldTypeEnum
                || FieldTypeEnum.HR_MULPOSITIONFIELD == fieldTypeEnum) {
            return new PositionMetaDataFieldParser();
        }
        if (FieldTypeEnum.EMPLOYEEFIELD == fieldTypeEnum
                || FieldTypeEnum.MULEMPLOYEEFIELD == fieldTypeEnum) {
            return new EmployeeMetaDataFieldParser();
        }
        // Any constant not tested above ends here.
        return null;
    }

    /**
     * 使用元数据类名的方式获取实体解析类
     *
     * @param fieldClassName 字段类名
     * @return {@link IMetaDataFieldParser}
     */
    public static IMetaDataFieldParser getMetaDataFieldParserByClassName(String fieldClassName) {
        // Worked case: "kd.bos.metadata.entity.commonfield.TelephoneField" maps to "TextField",
        // which the string route turns into a TextMetaDataFieldParser. A class name absent from
        // the map gives null from this lookup, and the empty check returns null before any enum
        // lookup runs.
        String fieldType = META_FIELD_MAP.get(fieldClassName);
        if (StringUtils.isEmpty(fieldType)) {
            return null;
        }
        return getMetaDataFieldParser(fieldType);
    }

    public static String getAttachmentPanelClassName() {
        return ATTACHMENT_PANEL_AP_CLASS;
    }
}
