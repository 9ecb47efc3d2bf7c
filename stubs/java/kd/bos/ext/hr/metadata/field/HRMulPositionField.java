// Stand-in for the platform's kd.bos.ext.hr.metadata.field.HRMulPositionField: a reference to several positions.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.MulBasedataField;

public class HRMulPositionField extends MulBasedataField {

    public String getShowBasedata() {
        return stringAttribute("showBasedata");
    }
}
