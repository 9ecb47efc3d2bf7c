/*
 * Chooses which handle processes a field, given its field type string. The string is mapped to a
 * FieldTypeEnum and compared against groups of enum constants. Each match returns a new handle
 * instance, so handles never share state such as the cached parser. Any type not listed in a group
 * falls back to CommonMetaDataFieldHandle.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import kd.hdtc.hrbm.business.common.metadatafield.FieldTypeEnum;

/**
 * 字段处理工厂类
 */
public class MetaDataFieldHandleFactory {

    /**
     * Single- and multi-value variants share one handle. For example, COMBOFIELD and MULCOMBOFIELD
     * both get ComboMetaDataFieldHandle, and all four base-data variants get
     * BaseDataMetaDataFieldHandle.
     */
    public static IMetaDataFieldHandle getMetaDataFieldHandle(String fieldType) {
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldType(fieldType);
        // Each constant appears in only one group, so the order of the branches does not change
        // the result. A new type must be added to a group here, or it quietly gets the common
        // handle; a null enum value would match no group and end there as well.
        if (FieldTypeEnum.TEXTFIELD == fieldTypeEnum ||
                FieldTypeEnum.MULILANGTEXTFIELD == fieldTypeEnum ||
                FieldTypeEnum.LARGETEXTFIELD == fieldTypeEnum ||
                FieldTypeEnum.TEXTAREAFIELD == fieldTypeEnum ||
                FieldTypeEnum.I18NNAMEFIELD == fieldTypeEnum) {
            // 1. 文本类型
            return new TextMetaDataFieldHandle();
        } else if (FieldTypeEnum.BASEDATAFIELD == fieldTypeEnum ||
                FieldTypeEnum.MULBASEDATAFIELD == fieldTypeEnum ||
                FieldTypeEnum.HISBASEDATAFIELD == fieldTypeEnum ||
                FieldTypeEnum.MULHISMODELBASEDATAFIELD == fieldTypeEnum) {
            // 2. 基础资料类型
            return new BaseDataMetaDataFieldHandle();
        } else if (FieldTypeEnum.DECIMALFIELD == fieldTypeEnum) {
            // 3. 小数类型
            return new DecimalMetaDataFieldHandle();
        } else if (FieldTypeEnum.AMOUNTFIELD == fieldTypeEnum) {
            // 4. 金额类型
            return new AmountMetaDataFieldHandle();
        } else if (FieldTypeEnum.COMBOFIELD == fieldTypeEnum ||
                FieldTypeEnum.MULCOMBOFIELD == fieldTypeEnum) {
            // 5. 下拉列表类型
            return new ComboMetaDataFieldHandle();
        } else if (FieldTypeEnum.BILLSTATUSFIELD == fieldTypeEnum) {
            // 6. 单据状态类型
            return new BillStatusMetaDataFieldHandle();
        } else if (FieldTypeEnum.ATTACHMENTPANEL == fieldTypeEnum) {
            // 7. 附件面板类型
            return new AttachmentPanelMetaDataFieldHandle();
        } else if (FieldTypeEnum.BASEDATAPROPFIELD == fieldTypeEnum) {
            // 8. 基础资料属性类型
            return new BaseDataPropMetaDataFieldHandle();
        } else if (FieldTypeEnum.ASSISTANTFIELD == fieldTypeEnum) {
            // 9. 辅助资料类型
            return new AssistantMetaDataFieldHandle();
        } else if (FieldTypeEnum.PERSONFIELD == fieldTypeEnum ||
                FieldTypeEnum.MULPERSONFIELD == fieldTypeEnum) {
            // 10. 人员类型
            return new PersonMetaDataFieldHandle();
        } else if (FieldTypeEnum.HR_POSITIONFIELD == fieldTypeEnum ||
                FieldTypeEnum.HR_MULPOSITIONFIELD == fieldTypeEnum) {
            // 11. 职位类型
            return new PositionMetaDataFieldHandle();
        } else if (FieldTypeEnum.EMPLOYEEFIELD == fieldTypeEnum ||
                FieldTypeEnum.MULEMPLOYEEFIELD == fieldTypeEnum) {
            // 12. 员工类型
            return new EmployeeMetaDataFieldHandle();
        } else {
            // The fallback for every field type not named above.
            return new CommonMetaDataFieldHandle();
        }
    }

}
