// Stand-in for the platform's kd.bos.metadata.entity.commonfield.IntegerField: an integer field.
package kd.bos.metadata.entity.commonfield;

public class IntegerField extends Field<Object> {
}
