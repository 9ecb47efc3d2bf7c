// Stand-in for the sibling module's kd.hr.hbp.common.util.HRStringUtils: null-safe string checks.
package kd.hr.hbp.common.util;

import kd.hdtc.hrdbs.common.util.StringUtils;

public class HRStringUtils {

    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }
}
