// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

/**
 * The row type of an entry.
 */
public class EntryType extends EntityType {
    public EntryType() {
    }

    public EntryType(String name) {
        super(name);
    }
}
