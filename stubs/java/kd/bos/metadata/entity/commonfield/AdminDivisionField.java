// Stand-in for the platform's kd.bos.metadata.entity.commonfield.AdminDivisionField: an administrative division field.
package kd.bos.metadata.entity.commonfield;

public class AdminDivisionField extends Field<Object> {
}
