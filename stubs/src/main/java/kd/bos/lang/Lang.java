// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.lang;

import java.util.Locale;

/** A language of the user interface; the constant names are the keys of multi-language texts. */
public enum Lang {
    zh_CN(Locale.SIMPLIFIED_CHINESE),
    zh_TW(Locale.TRADITIONAL_CHINESE),
    en_US(Locale.US);

    private final Locale locale;

    Lang(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /** The IETF language tag, e.g. {@code "zh-CN"}. */
    public String getLangTag() {
        return locale.toLanguageTag();
    }
}
