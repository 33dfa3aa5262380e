// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.serialization;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * Lets a caller choose which properties {@link DataEntitySerializer} writes.
 */
public interface IDataEntityBinder {
    default boolean isSerializProperty(IDataEntityProperty property, DataEntitySerializerOption option) {
        return true;
    }
}
