// Stand-in for the sibling module's kd.hr.hbp.common.util.HRArrayUtils: null-safe array check.
package kd.hr.hbp.common.util;

public class HRArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
