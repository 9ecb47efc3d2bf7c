// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.DateTimeUtils: date formatting and differences.
package kd.hdtc.hrdbs.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** Whole units from start to end; unit "ms", "s", "m"/"mi", "h" or "d". A missing date gives 0. */
    public static long dateDiff(String unit, Date start, Date end) {
        if (start == null || end == null) {
            return 0L;
        }
        long millis = end.getTime() - start.getTime();
        switch (unit) {
            case "ms":
                return millis;
            case "s":
                return millis / 1000L;
            case "m":
            case "mi":
                return millis / 60_000L;
            case "h":
                return millis / 3_600_000L;
            case "d":
                return millis / 86_400_000L;
            default:
                throw new IllegalArgumentException("unknown date unit " + unit);
        }
    }
}
