// Stand-in for the platform's kd.bos.ext.hr.metadata.field.HRMulAdminOrgField: a multi-select reference
// to administrative organisations.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.MulBasedataField;

public class HRMulAdminOrgField extends MulBasedataField {
}
