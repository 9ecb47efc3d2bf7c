// Stand-in for the platform's kd.bos.metadata.entity.commonfield.TextField: a text field with a length range.
package kd.bos.metadata.entity.commonfield;

public class TextField extends Field<String> {

    public int getMaxLength() {
        return intAttribute("maxLength", 255);
    }

    public int getMinLength() {
        return intAttribute("minLength", 0);
    }
}
