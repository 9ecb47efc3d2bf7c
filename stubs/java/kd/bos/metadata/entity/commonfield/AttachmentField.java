// Stand-in for the platform's kd.bos.metadata.entity.commonfield.AttachmentField: an attachment field.
package kd.bos.metadata.entity.commonfield;

public class AttachmentField extends Field<Object> {
}
