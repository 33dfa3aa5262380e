// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

import java.util.Map;

/**
 * Text values a page keeps between requests.
 */
public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    void put(Map<String, String> values);

    void remove(String key);

    String getBigObject(String key);

    void putBigObject(String key, String value);
}
