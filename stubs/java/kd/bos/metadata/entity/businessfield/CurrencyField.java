// Stand-in for the platform's kd.bos.metadata.entity.businessfield.CurrencyField: a reference to a currency.
package kd.bos.metadata.entity.businessfield;

public class CurrencyField extends BasedataField {
}
