// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.orm.query;

/**
 * Tells a query or count to work on distinct rows. {@link #get()} gives the "distinct" setting.
 */
public final class WithDistinctable {
    private static final WithDistinctable DISTINCT = new WithDistinctable(true);

    private final boolean distinct;

    private WithDistinctable(boolean distinct) {
        this.distinct = distinct;
    }

    /** The setting asking for distinct rows. */
    public static WithDistinctable get() {
        return DISTINCT;
    }

    public boolean isDistinct() {
        return distinct;
    }

    @Override
    public String toString() {
        return "WithDistinctable[distinct=" + distinct + "]";
    }
}
