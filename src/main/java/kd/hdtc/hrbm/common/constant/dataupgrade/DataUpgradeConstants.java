/*
 * Constants of the data-upgrade package jobs, implemented by their export and import classes.
 */
package kd.hdtc.hrbm.common.constant.dataupgrade;

public interface DataUpgradeConstants {

    /**
     * Constants of the JSON files of an upgrade package, implemented by its export and import handlers.
     */
    interface JsonFileName {
    }

    /**
     * Constants of the fields of an execution record.
     */
    interface DataExecRecordField {
    }
}
