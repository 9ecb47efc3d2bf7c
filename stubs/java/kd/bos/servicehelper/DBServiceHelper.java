// Stand-in for the platform's kd.bos.servicehelper.DBServiceHelper: unique, non-zero ids.
package kd.bos.servicehelper;

import kd.bos.id.ID;

public final class DBServiceHelper {
    private DBServiceHelper() {
    }

    public static long genGlobalLongId() {
        return ID.genLongId();
    }
}
