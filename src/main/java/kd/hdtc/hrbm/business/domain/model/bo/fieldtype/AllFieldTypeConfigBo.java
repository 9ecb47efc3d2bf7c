/*
 * Holds the wider set of extra field type names and hands it to LimitFieldTypeConfigBo through the
 * getOtherSet override.
 */
package kd.hdtc.hrbm.business.domain.model.bo.fieldtype;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * 功能描述:全量字段
 */
public class AllFieldTypeConfigBo extends LimitFieldTypeConfigBo {
    /**
     * Built once per class. Compared with AllFieldTypeExcludeAttachConfigBo, it adds
     * AttachmentPanelAp, AttachmentField, and the employee, position and admin org field types.
     */
    private static Set<String> FIELD_TYPE_SET = ImmutableSet.<String>builder()
            .add("MulBasedataField")
            .add("BasedataPropField")
            .add("AmountField")
            .add("PictureField")
            .add("AttachmentPanelAp")
            .add("MulComboField")
            .add("LargeTextField")
            .add("AttachmentField")
            .add("OrgField")
            .add("CurrencyField")
            .add("CityField")
            .add("EmailField")
            .add("TelephoneField")
            .add("UserField")
            .add("TimeField")
            .add("AdminDivisionField")
            .add("TextAreaField")
            .add("I18nNameField")
            .add("AssistantField")
            .add("EmployeeField")
            .add("MulEmployeeField")
            .add("HRMulPositionField")
            .add("HRPositionField")
            .add("HRMulAdminOrgField")
            .add("HRAdminOrgField")
            .add("HisModelBasedataField")
            .add("MulHisModelBasedataField")
            .build();

    @Override
    protected Set<String> getOtherSet() {
        // Returns the shared immutable set, so any attempt to add to or remove from it throws.
        return FIELD_TYPE_SET;
    }
}
