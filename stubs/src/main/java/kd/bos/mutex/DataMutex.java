// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mutex;

import java.util.Map;

import kd.bos.form.operate.MutexHelper;

/** Locks on business objects, so that only one user edits an object at a time (those of MutexHelper). */
public class DataMutex implements AutoCloseable {

    private DataMutex() {
    }

    public static DataMutex create() {
        return new DataMutex();
    }

    /** Who holds the lock of the object in the lock group (e.g. "userid"), or null when it is not locked. */
    public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
        return MutexHelper.getLockInfo(entityKey, groupId, dataObjId);
    }

    @Override
    public void close() {
    }
}
