// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.cache;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The uploaded files the client keeps until they are saved, by url (the part before
 * {@code &kdedcba}), kept in memory with their file names.
 */
public class MemoryTempFileCache implements TempFileCache {
    static final MemoryTempFileCache INSTANCE = new MemoryTempFileCache();
    private static final Map<String, String> FILES = new ConcurrentHashMap<>();

    /** A file uploaded by the client; gives the temporary url the client shows. */
    public static String put(String fileName) {
        String url = "tempfile/download.do?configKey=redis.serversConfig&id=tempfile-" + UUID.randomUUID();
        FILES.put(url, fileName);
        return url + "&kdedcba=1";
    }

    /** The temporary file is gone (moved to the file service, or expired). */
    public static void remove(String url) {
        FILES.remove(url);
    }

    @Override
    public boolean exists(String url) {
        return FILES.containsKey(url);
    }
}
