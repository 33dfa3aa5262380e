// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * A field that refers to base data.
 */
public interface IBasedataField {
    /** Key of the referenced base-data entity. */
    String getBaseEntityId();

    /** Type of the referenced objects (a {@link kd.bos.entity.RefEntityType}). */
    IDataEntityType getComplexType();
}
