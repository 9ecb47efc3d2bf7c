// Stand-in for the platform's kd.bos.metadata.entity.businessfield.CreaterField: the user who created the row.
package kd.bos.metadata.entity.businessfield;

public class CreaterField extends UserField {
}
