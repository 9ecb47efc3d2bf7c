// Stand-in for the platform's kd.bos.metadata.entity.commonfield.TimeField: a time-of-day field.
package kd.bos.metadata.entity.commonfield;

public class TimeField extends Field<Object> {
}
