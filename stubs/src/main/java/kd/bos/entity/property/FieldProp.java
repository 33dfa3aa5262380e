// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

/**
 * A field of an entity holding a plain value.
 */
public class FieldProp extends DynamicSimpleProperty {
    private boolean mustInput;
    private boolean sysField;

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    /** True for the key and row-number properties the host adds; they are not listed as fields. */
    public boolean isSysField() {
        return sysField;
    }

    public void setSysField(boolean sysField) {
        this.sysField = sysField;
    }
}
