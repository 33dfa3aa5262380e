// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.cache;

/** Uploaded files kept for a while before they are saved. */
public interface TempFileCache {

    boolean exists(String url);
}
