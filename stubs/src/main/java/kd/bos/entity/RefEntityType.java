// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

/**
 * The type of a base data as it is referenced from another entity (the value of a base-data field).
 */
public class RefEntityType extends MainEntityType {
    public RefEntityType() {
    }

    public RefEntityType(String name) {
        super(name);
    }
}
