// Stand-in for the platform's kd.bos.metadata.entity.commonfield.MuliLangTextField: a text field with a value per language.
package kd.bos.metadata.entity.commonfield;

public class MuliLangTextField extends TextField {
}
