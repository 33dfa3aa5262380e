// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

/**
 * The type of a base data.
 */
public class BasedataEntityType extends MainEntityType {
    public BasedataEntityType() {
    }

    public BasedataEntityType(String name) {
        super(name);
    }
}
