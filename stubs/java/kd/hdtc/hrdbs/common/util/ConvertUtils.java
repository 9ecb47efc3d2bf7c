// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.ConvertUtils: value conversions (null stays null,
// except toInt, which gives 0).
package kd.hdtc.hrdbs.common.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConvertUtils {

    /** A number's long value, or a text parsed as a long ("12", " 12 ", "12.0"); null or blank gives null. */
    public static Long toLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return new BigDecimal(text).longValueExact();
        }
    }

    public static int toInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }

    public static <T> List<T> toList(T[] array) {
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }
}
