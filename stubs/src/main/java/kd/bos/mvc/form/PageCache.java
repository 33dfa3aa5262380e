// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.IPageCache;

/**
 * The page cache of one open page: texts by key, kept in memory while the page is open. Putting
 * null removes the key.
 */
public class PageCache implements IPageCache {
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, String> bigObjects = new LinkedHashMap<>();

    @Override
    public String get(String key) {
        return values.get(key);
    }

    @Override
    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public void put(Map<String, String> entries) {
        for (Map.Entry<String, String> e : entries.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }

    @Override
    public String getBigObject(String key) {
        return bigObjects.get(key);
    }

    @Override
    public void putBigObject(String key, String value) {
        if (value == null) {
            bigObjects.remove(key);
        } else {
            bigObjects.put(key, value);
        }
    }

    /** Everything in the cache (a copy), for whoever reads the page. */
    public Map<String, String> getAll() {
        return new LinkedHashMap<>(values);
    }
}
