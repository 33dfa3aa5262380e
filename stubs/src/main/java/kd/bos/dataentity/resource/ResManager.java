// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.resource;

import java.util.IllegalFormatException;

/**
 * Localised texts. The stand-in has no resource bundles, so the text given by the caller (the
 * default text) is the text; with arguments it is formatted with {@link String#format}.
 */
public class ResManager {
    private ResManager() {
    }

    /**
     * Ignores resId and project, which the platform uses to find the text.
     */
    public static String loadKDString(String text, String resId, String project) {
        return text;
    }

    public static String loadKDString(String text, String resId, String project, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (IllegalFormatException e) {
            return text;
        }
    }
}
