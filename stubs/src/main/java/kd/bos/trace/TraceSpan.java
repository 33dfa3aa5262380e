// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.trace;

/** A timed section of work, ended by {@link #close()}. */
public interface TraceSpan extends AutoCloseable {
    @Override
    void close();
}
