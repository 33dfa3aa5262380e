// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

/**
 * The row type of a conversion link entry.
 */
public class LinkEntryType extends EntryType {
    public LinkEntryType() {
    }

    public LinkEntryType(String name) {
        super(name);
    }
}
