/*
 * The basic field types every extension case offers, plus the further types a subclass adds through
 * getOtherSet.
 */
package kd.hdtc.hrbm.business.domain.model.bo.fieldtype;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.google.common.collect.ImmutableSet;

import kd.hdtc.hrbm.business.domain.model.bo.IFieldTypeConfigBo;

public class LimitFieldTypeConfigBo implements IFieldTypeConfigBo {

    private static final Set<String> BASE_FIELD_TYPE_SET = ImmutableSet.of("TextField", "MuliLangTextField", "IntegerField",
        "DecimalField", "DateField", "DateTimeField", "ComboField", "CheckBoxField", "BasedataField");

    @Override
    public Set<String> getFieldTypeSet() {
        Set<String> fieldTypeSet = new LinkedHashSet<>(BASE_FIELD_TYPE_SET);
        fieldTypeSet.addAll(getOtherSet());
        return fieldTypeSet;
    }

    /** The types offered beyond the basic ones. */
    protected Set<String> getOtherSet() {
        return Collections.emptySet();
    }
}
