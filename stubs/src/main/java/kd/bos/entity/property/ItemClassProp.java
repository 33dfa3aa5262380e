// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

/**
 * A base-data field whose base entity is chosen by another field of the same entity.
 */
public class ItemClassProp extends BasedataProp {
    private String typePropName;

    /** Key of the field that holds the base entity of this one. */
    public String getTypePropName() {
        return typePropName;
    }

    public void setTypePropName(String typePropName) {
        this.typePropName = typePropName;
    }
}
