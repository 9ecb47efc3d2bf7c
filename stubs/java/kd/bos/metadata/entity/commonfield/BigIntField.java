// Stand-in for the platform's kd.bos.metadata.entity.commonfield.BigIntField: a long integer field.
package kd.bos.metadata.entity.commonfield;

public class BigIntField extends Field<Object> {
}
