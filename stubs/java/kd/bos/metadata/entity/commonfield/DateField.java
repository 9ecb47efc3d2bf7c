// Stand-in for the platform's kd.bos.metadata.entity.commonfield.DateField: a date field.
package kd.bos.metadata.entity.commonfield;

public class DateField extends Field<Object> {
}
