// Stand-in for the platform's kd.bos.ext.metadata.entity.businessfield.I18nNameField: a person's name in several
// languages.
package kd.bos.ext.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.MuliLangTextField;

public class I18nNameField extends MuliLangTextField {
}
