// Stand-in for the platform's kd.bos.ext.hr.metadata.field.HisModelBasedataField: a reference to base data with a history.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.BasedataField;

public class HisModelBasedataField extends BasedataField {
}
