// Stand-in for the platform's kd.bos.metadata.entity.businessfield.AmountField: a decimal amount in the currency
// of another field.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.DecimalField;

public class AmountField extends DecimalField {

    /** The item id of the currency field. */
    public String getCurrencyFieldId() {
        return stringAttribute("currencyFieldId");
    }
}
