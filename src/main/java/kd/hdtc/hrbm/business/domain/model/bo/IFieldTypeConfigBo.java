/*
 * The field types the logic-entity page offers for new properties of an extension case.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

import java.util.Set;

public interface IFieldTypeConfigBo {
    Set<String> getFieldTypeSet();
}
