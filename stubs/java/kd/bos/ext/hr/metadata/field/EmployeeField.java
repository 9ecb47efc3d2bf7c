// Stand-in for the platform's kd.bos.ext.hr.metadata.field.EmployeeField: a reference to an employee.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.BasedataField;

public class EmployeeField extends BasedataField {

    public String getEmployeeEntityName() {
        return stringAttribute("employeeEntityName");
    }

    public String getBillFormId() {
        return stringAttribute("billFormId");
    }
}
