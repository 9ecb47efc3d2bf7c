// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.HDTCArrayUtils: null-safe array checks.
package kd.hdtc.hrdbs.common.util;

public class HDTCArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }
}
