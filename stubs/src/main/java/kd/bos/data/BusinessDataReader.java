// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.data;

import kd.bos.dataentity.metadata.IDataEntityType;

public class BusinessDataReader {

    /** Fills the base data fields of the objects with the referenced objects (loaded by their ids). */
    public static void loadRefence(Object[] dataEntities, IDataEntityType type) {
        throw new UnsupportedOperationException("BusinessDataReader.loadRefence");
    }
}
