// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.IsvUtils: the current ISV (developer) id, as
// ISVService reports it.
package kd.hdtc.hrdbs.common.util;

import kd.bos.isv.ISVService;

public class IsvUtils {

    public static String getCurrentISV() {
        return ISVService.getISVInfo().getId();
    }

    public static boolean isCurrentIsv(String isv) {
        return getCurrentISV().equals(isv);
    }

    public static boolean isNotCurrentIsv(String isv) {
        return !isCurrentIsv(isv);
    }
}
