// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.db.store.DataStore;
import kd.bos.entity.EntityMetadataCache;

/** Deletes objects straight from the database (the delete operation of the form engine uses it). */
public class DeleteServiceHelper {

    /** Deletes the objects with the given ids and their entries; gives how many were deleted. */
    public static int delete(String entityName, Object[] pks) {
        return DataStore.delete(EntityMetadataCache.getDataEntityType(entityName), Arrays.asList(pks));
    }
}
