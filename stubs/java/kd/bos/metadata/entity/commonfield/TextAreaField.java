// Stand-in for the platform's kd.bos.metadata.entity.commonfield.TextAreaField: a multi-line text field.
package kd.bos.metadata.entity.commonfield;

public class TextAreaField extends TextField {
}
