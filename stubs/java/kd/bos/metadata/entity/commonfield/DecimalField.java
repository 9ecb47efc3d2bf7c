// Stand-in for the platform's kd.bos.metadata.entity.commonfield.DecimalField: a decimal field.
package kd.bos.metadata.entity.commonfield;

public class DecimalField extends Field<Object> {

    public int getScale() {
        return intAttribute("scale", 2);
    }
}
