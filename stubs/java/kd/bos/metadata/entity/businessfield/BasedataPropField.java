// Stand-in for the platform's kd.bos.metadata.entity.businessfield.BasedataPropField: shows a property of the row
// another (base data) field references; it has no column of its own.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.Field;

public class BasedataPropField extends Field<Object> {

    /** The item id of the base data field whose row is shown. */
    public String getRefBaseFieldId() {
        return stringAttribute("refBaseFieldId");
    }

    public String getRefDisplayProp() {
        return stringAttribute("refDisplayProp");
    }
}
