// Stand-in for the platform's kd.bos.ext.hr.metadata.field.PersonField: a reference to an HR person.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.BasedataField;

public class PersonField extends BasedataField {

    public String getPersonEntityName() {
        return stringAttribute("personEntityName");
    }
}
