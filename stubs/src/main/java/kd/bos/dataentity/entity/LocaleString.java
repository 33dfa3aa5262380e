// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;

/**
 * A text in several languages, keyed by locale id.
 */
public class LocaleString extends HashMap<String, String> implements ILocaleString {
    private static final long serialVersionUID = 1L;

    public LocaleString() {
    }

    /** The text in the current language. */
    public LocaleString(String text) {
        setLocaleValue(text);
    }

    public LocaleString(Map<String, String> values) {
        super(values);
    }

    /** The locale id of the current request, "zh_CN" when no request language is set. */
    public static String currentLang() {
        RequestContext ctx = RequestContext.get();
        if (ctx == null || ctx.getLang() == null) {
            return "zh_CN";
        }
        return ctx.getLang().name();
    }

    public void setLocaleValue(String text) {
        put(currentLang(), text);
    }

    @Override
    public String getLocaleValue() {
        String text = get(currentLang());
        if (text == null && !isEmpty()) {
            text = get("zh_CN");
            if (text == null) {
                text = values().iterator().next();
            }
        }
        return text;
    }

    @Override
    public String toString() {
        String text = getLocaleValue();
        return text == null ? "" : text;
    }
}
