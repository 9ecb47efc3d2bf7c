// Stand-in for the sibling module's kd.hr.hbp.common.util.HRObjectUtils: null, "" and empty arrays, collections
// and maps count as empty.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.ObjectUtils;

public class HRObjectUtils {

    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }
}
