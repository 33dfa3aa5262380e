// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.orm.query;

import java.io.Serializable;

/**
 * A hint attached to a {@link QFilter} telling the query layer how to evaluate it
 * (e.g. a full-text "like" that matches anywhere in the text).
 */
public final class QFilterHint implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Full-text like: the text may occur anywhere in the field (contains). */
    public static final QFilterHint FTLIKE_CONTAINS = new QFilterHint("FTLIKE_CONTAINS");

    private final String name;

    private QFilterHint(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private Object readResolve() {
        if (FTLIKE_CONTAINS.name.equals(name)) {
            return FTLIKE_CONTAINS;
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QFilterHint && ((QFilterHint) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
