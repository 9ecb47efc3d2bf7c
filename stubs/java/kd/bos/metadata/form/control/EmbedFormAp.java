// Stand-in for the platform's kd.bos.metadata.form.control.EmbedFormAp: a control that embeds another form (its
// ShowParam names it).
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class EmbedFormAp extends ControlAp {
}
