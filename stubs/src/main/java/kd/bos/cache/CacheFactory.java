// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.cache;

/** Gives the host's caches. */
public class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();

    private CacheFactory() {
    }

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    /** The files uploaded by the client and not yet saved. */
    public TempFileCache getTempFileCache() {
        return MemoryTempFileCache.INSTANCE;
    }
}
