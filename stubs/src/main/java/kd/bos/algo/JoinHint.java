// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.algo;

/** Options of a join. */
public class JoinHint {
    private boolean nullAsZero;

    public JoinHint() {
    }

    /** Whether numeric fields of an unmatched side read as 0 instead of null. */
    public boolean isNullAsZero() {
        return nullAsZero;
    }

    public void setNullAsZero(boolean nullAsZero) {
        this.nullAsZero = nullAsZero;
    }
}
