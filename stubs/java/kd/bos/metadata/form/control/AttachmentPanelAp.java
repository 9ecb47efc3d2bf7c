// Stand-in for the platform's kd.bos.metadata.form.control.AttachmentPanelAp: an attachment panel of a form.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class AttachmentPanelAp extends ControlAp {
}
