// Stand-in for the platform's kd.bos.ext.hr.metadata.field.HRAdminOrgField: a reference to an administrative organisation.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.BasedataField;

public class HRAdminOrgField extends BasedataField {
}
