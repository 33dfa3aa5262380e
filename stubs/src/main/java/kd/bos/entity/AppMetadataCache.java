// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

/**
 * The apps known to the host.
 */
public class AppMetadataCache {

    private AppMetadataCache() {
    }

    /** The app of the given id, or null when there is none. */
    public static AppInfo getAppInfo(String appId) {
        throw new UnsupportedOperationException("AppMetadataCache.getAppInfo");
    }
}
