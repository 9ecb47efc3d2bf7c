// Stand-in for the platform's kd.bos.metadata.entity.commonfield.LargeTextField: a large text field.
package kd.bos.metadata.entity.commonfield;

public class LargeTextField extends TextField {
}
