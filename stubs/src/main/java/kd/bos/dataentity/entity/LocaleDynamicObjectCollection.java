// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * The per-locale rows of a multi-language field ("localeid" and the field's text).
 */
public class LocaleDynamicObjectCollection extends DynamicObjectCollection {
    private static final long serialVersionUID = 1L;

    public LocaleDynamicObjectCollection() {
    }

    public LocaleDynamicObjectCollection(DynamicObjectType itemType, Object parent) {
        super(itemType, parent);
    }
}
