// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * The rows of a multi-select base-data field; each row holds "fbasedataid" (the base data) and
 * "fbasedataid_id" (its id).
 */
public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {
    private static final long serialVersionUID = 1L;

    public MulBasedataDynamicObjectCollection() {
    }

    public MulBasedataDynamicObjectCollection(DynamicObjectType itemType, Object parent) {
        super(itemType, parent);
    }
}
