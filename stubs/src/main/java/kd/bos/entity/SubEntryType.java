// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

/**
 * The row type of an entry under an entry row.
 */
public class SubEntryType extends EntryType {
    public SubEntryType() {
    }

    public SubEntryType(String name) {
        super(name);
    }
}
