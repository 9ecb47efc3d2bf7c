// Stand-in for the platform's kd.bos.dataentity.resource.ResManager: gives back the given text (there is one
// language), formatted with the arguments when there are any ("{0}" places, else String.format's "%s").
package kd.bos.dataentity.resource;

import java.text.MessageFormat;
import java.util.Locale;

public class ResManager {

    public static String loadKDString(String text, String key, String project) {
        return text;
    }

    public static String loadKDString(String text, String key, String project, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        return text.matches("(?s).*\\{\\d+}.*") ? MessageFormat.format(text, args) : String.format(Locale.ROOT, text, args);
    }
}
