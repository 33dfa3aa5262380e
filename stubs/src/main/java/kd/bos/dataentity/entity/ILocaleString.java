// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.entity;

import java.util.Map;

/**
 * A text in several languages, keyed by locale id ("zh_CN", ...).
 */
public interface ILocaleString extends Map<String, String> {
    /** The text of the current request's language, else the first one there is. */
    String getLocaleValue();
}
