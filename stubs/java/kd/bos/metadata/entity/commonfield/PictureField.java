// Stand-in for the platform's kd.bos.metadata.entity.commonfield.PictureField: a picture field.
package kd.bos.metadata.entity.commonfield;

public class PictureField extends Field<String> {
}
