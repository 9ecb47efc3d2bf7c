// Stand-in for the platform's kd.bos.metadata.entity.commonfield.DateTimeField: a date and time field.
package kd.bos.metadata.entity.commonfield;

public class DateTimeField extends Field<Object> {
}
