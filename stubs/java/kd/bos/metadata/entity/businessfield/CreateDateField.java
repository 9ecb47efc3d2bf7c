// Stand-in for the platform's kd.bos.metadata.entity.businessfield.CreateDateField: the time the row was created.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.DateTimeField;

public class CreateDateField extends DateTimeField {
}
