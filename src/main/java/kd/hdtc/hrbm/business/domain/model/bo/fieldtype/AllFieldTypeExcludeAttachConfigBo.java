/*
 * Holds a reduced set of extra field type names and hands it to LimitFieldTypeConfigBo through the
 * getOtherSet override.
 */
package kd.hdtc.hrbm.business.domain.model.bo.fieldtype;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * 功能描述:不含附件字段的字段类型
 */
public class AllFieldTypeExcludeAttachConfigBo extends LimitFieldTypeConfigBo {
    /**
     * Built once per class. It has no attachment types and no employee, position or admin org
     * types, but it keeps PictureField and the history basedata types.
     */
    private static Set<String> FIELD_TYPE_SET = ImmutableSet.<String>builder()
            .add("MulBasedataField")
            .add("BasedataPropField")
            .add("AmountField")
            .add("PictureField")
            .add("MulComboField")
            .add("LargeTextField")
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
            .add("HisModelBasedataField")
            .add("MulHisModelBasedataField")
            .build();

    @Override
    protected Set<String> getOtherSet() {
        // Returns the shared immutable set, so callers cannot change it.
        return FIELD_TYPE_SET;
    }
}
