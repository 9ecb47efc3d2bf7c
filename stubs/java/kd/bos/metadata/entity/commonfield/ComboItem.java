// Stand-in for the platform's kd.bos.metadata.entity.commonfield.ComboItem: one item of a combo field (its JSON
// form, {value, caption, itemVisible}, is what callers store).
package kd.bos.metadata.entity.commonfield;

import kd.bos.dataentity.entity.LocaleString;

public class ComboItem {
    private final String value;
    private final LocaleString caption;
    private final boolean itemVisible;

    public ComboItem(String value, LocaleString caption, boolean itemVisible) {
        this.value = value;
        this.caption = caption;
        this.itemVisible = itemVisible;
    }

    public String getValue() {
        return value;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public boolean isItemVisible() {
        return itemVisible;
    }
}
