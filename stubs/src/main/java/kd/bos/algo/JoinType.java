// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.algo;

public enum JoinType {
    /** Keeps every left row; right fields are null (or 0, see {@link JoinHint}) when unmatched. */
    LEFT
}
