// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;

/** Writes objects straight to the database, without operation plug-ins or validators. */
public class SaveServiceHelper {

    /** Inserts new objects (giving them ids) and updates stored ones; gives the saved objects. */
    public static Object[] save(DynamicObject[] dataEntities) {
        DataStore.save(dataEntities);
        return dataEntities;
    }

    /** Updates stored objects. */
    public static void update(DynamicObject[] dataEntities) {
        DataStore.save(dataEntities);
    }
}
