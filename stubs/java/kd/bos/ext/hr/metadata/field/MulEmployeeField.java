// Stand-in for the platform's kd.bos.ext.hr.metadata.field.MulEmployeeField: a reference to several employees.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.MulBasedataField;

public class MulEmployeeField extends MulBasedataField {

    public String getEmployeeEntityName() {
        return stringAttribute("employeeEntityName");
    }

    public String getBillFormId() {
        return stringAttribute("billFormId");
    }
}
