// Stand-in for the platform's kd.bos.metadata.entity.commonfield.ComboField: a field with a fixed list of items.
package kd.bos.metadata.entity.commonfield;

import java.util.ArrayList;
import java.util.List;

public class ComboField extends Field<String> {

    @SuppressWarnings("unchecked")
    public List<ComboItem> getItems() {
        Object items = attribute("comboItems");
        return items == null ? new ArrayList<>() : (List<ComboItem>) items;
    }
}
