// Stand-in for the sibling module's kd.hr.hbp.common.util.HRDateTimeUtils: date formatting.
package kd.hr.hbp.common.util;

import java.util.Date;

import kd.hdtc.hrdbs.common.util.DateTimeUtils;

public class HRDateTimeUtils {

    public static String format(Date date, String pattern) {
        return DateTimeUtils.format(date, pattern);
    }
}
