// Stand-in for the platform's kd.bos.metadata.entity.businessfield.BillStatusField: a bill's status.
package kd.bos.metadata.entity.businessfield;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.entity.businessfield.billstatusfield.StatusItem;
import kd.bos.metadata.entity.commonfield.Field;

public class BillStatusField extends Field<Object> {

    @SuppressWarnings("unchecked")
    public List<StatusItem> getStatusItems() {
        Object items = attribute("statusItemList");
        return items == null ? new ArrayList<>() : (List<StatusItem>) items;
    }

    public String getDefValue() {
        return stringAttribute("defValue");
    }
}
