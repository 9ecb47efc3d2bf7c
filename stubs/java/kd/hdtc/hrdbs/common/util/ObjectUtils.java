// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.ObjectUtils: null, "", empty arrays, collections and
// maps, and a 0 id (Long or Integer) count as empty.
package kd.hdtc.hrdbs.common.util;

public class ObjectUtils {

    public static boolean isEmpty(Object value) {
        if (value instanceof Long || value instanceof Integer) {
            return ((Number) value).longValue() == 0L;
        }
        return kd.bos.dataentity.utils.ObjectUtils.isEmpty(value);
    }
}
