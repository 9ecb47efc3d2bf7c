// Stand-in for the platform's kd.bos.metadata.entity.businessfield.ModifierField: the user who last changed the row.
package kd.bos.metadata.entity.businessfield;

public class ModifierField extends UserField {
}
