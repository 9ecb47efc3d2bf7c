// Stand-in for the platform's kd.bos.orm.util.ReflectionUtils: opens a method for reflective calls.
package kd.bos.orm.util;

import java.lang.reflect.Method;

public class ReflectionUtils {

    public static void makeAccessible(Method method) {
        method.setAccessible(true);
    }
}
