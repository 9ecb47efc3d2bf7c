// Stand-in for the sibling module's kd.hr.hbp.common.util.HRArrayUtils: null-safe array check.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.ArrayUtils;

public class HRArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return ArrayUtils.isEmpty(array);
    }
}
