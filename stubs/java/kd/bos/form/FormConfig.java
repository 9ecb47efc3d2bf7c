// Stand-in for the platform's kd.bos.form.FormConfig: a form's runtime configuration, only handed around here.
package kd.bos.form;

public class FormConfig {
}
