// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mutex;

import java.util.Map;

/** Locks on business objects, so that only one user edits an object at a time. */
public class DataMutex implements AutoCloseable {

    private DataMutex() {
    }

    public static DataMutex create() {
        return new DataMutex();
    }

    /** Who holds the lock of the object in the lock group (e.g. "userid"), or null when it is not locked. */
    public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
        throw new UnsupportedOperationException("DataMutex.getLockInfo");
    }

    @Override
    public void close() {
    }
}
