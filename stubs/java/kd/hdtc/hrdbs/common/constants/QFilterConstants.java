// Stand-in for the sibling module's kd.hdtc.hrdbs.common.constants.QFilterConstants: shared filters.
package kd.hdtc.hrdbs.common.constants;

import kd.bos.orm.query.QFilter;

public class QFilterConstants {
    /** Enabled rows only (enable = "1"). */
    public static final QFilter Q_ENABLE = new QFilter("enable", "=", "1");
}
