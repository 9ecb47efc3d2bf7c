// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.HDTCArrayUtils: null-safe array checks.
package kd.hdtc.hrdbs.common.util;

import kd.bos.dataentity.utils.ArrayUtils;

public class HDTCArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return ArrayUtils.isEmpty(array);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }
}
