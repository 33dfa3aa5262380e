// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

/**
 * An entry: its value is the collection of the entry's rows.
 */
public class EntryProp extends DynamicCollectionProperty {
}
