// Stand-in for the platform's kd.bos.metadata.entity.commonfield.MulComboField: a combo field with several values.
package kd.bos.metadata.entity.commonfield;

public class MulComboField extends ComboField {
}
