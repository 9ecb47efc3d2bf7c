// Stand-in for the platform's kd.bos.metadata.entity.commonfield.RadioGroupField: a combo field shown as radio buttons.
package kd.bos.metadata.entity.commonfield;

public class RadioGroupField extends ComboField {
}
