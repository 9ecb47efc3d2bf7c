// Stand-in for the platform's kd.bos.ext.hr.metadata.field.HRPositionField: a reference to a position.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.BasedataField;

public class HRPositionField extends BasedataField {

    public String getShowBasedata() {
        return stringAttribute("showBasedata");
    }
}
