// Stand-in for the platform's kd.bos.ext.hr.metadata.field.MulHisModelBasedataField: a multi-select reference
// to base data with a history.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.MulBasedataField;

public class MulHisModelBasedataField extends MulBasedataField {
}
