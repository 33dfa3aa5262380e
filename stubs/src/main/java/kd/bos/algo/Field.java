// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.algo;

/** A field (column) of a {@link RowMeta}. */
public class Field {
    private final String name;

    public Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
