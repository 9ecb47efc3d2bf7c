// Stand-in for the platform's kd.bos.metadata.entity.businessfield.ModifyDateField: the time the row was last changed.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.DateTimeField;

public class ModifyDateField extends DateTimeField {
}
