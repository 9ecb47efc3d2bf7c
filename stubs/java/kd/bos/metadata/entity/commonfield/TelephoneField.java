// Stand-in for the platform's kd.bos.metadata.entity.commonfield.TelephoneField: a mobile phone number field.
package kd.bos.metadata.entity.commonfield;

public class TelephoneField extends Field<String> {
}
