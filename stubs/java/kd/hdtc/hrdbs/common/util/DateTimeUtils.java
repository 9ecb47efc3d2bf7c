// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.DateTimeUtils: date formatting and differences.
package kd.hdtc.hrdbs.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** Whole seconds from start to end (unit "s", the only one the tree asks for). A missing date gives 0. */
    public static long dateDiff(String unit, Date start, Date end) {
        if (start == null || end == null) {
            return 0L;
        }
        return (end.getTime() - start.getTime()) / 1000L;
    }
}
