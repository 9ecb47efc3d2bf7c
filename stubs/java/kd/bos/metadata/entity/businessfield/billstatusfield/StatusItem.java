// Stand-in for the platform's kd.bos.metadata.entity.businessfield.billstatusfield.StatusItem: one status of a bill
// status field.
package kd.bos.metadata.entity.businessfield.billstatusfield;

import kd.bos.dataentity.entity.LocaleString;

public class StatusItem {
    private final String statusKey;
    private final LocaleString statusName;
    private final Boolean clearOperationKey;

    public StatusItem(String statusKey, LocaleString statusName, Boolean clearOperationKey) {
        this.statusKey = statusKey;
        this.statusName = statusName;
        this.clearOperationKey = clearOperationKey;
    }

    public String getStatusKey() {
        return statusKey;
    }

    public LocaleString getStatusName() {
        return statusName;
    }

    public Boolean getClearOperationKey() {
        return clearOperationKey;
    }
}
