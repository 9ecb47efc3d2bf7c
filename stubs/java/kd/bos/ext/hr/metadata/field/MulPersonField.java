// Stand-in for the platform's kd.bos.ext.hr.metadata.field.MulPersonField: a reference to several HR persons.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.MulBasedataField;

public class MulPersonField extends MulBasedataField {

    public String getPersonEntityName() {
        return stringAttribute("personEntityName");
    }
}
