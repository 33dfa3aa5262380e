// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.trace;

/** Starts trace spans. The stand-in keeps no traces: its spans only end. */
public class Tracer {

    public static TraceSpan create(String type, String name) {
        return () -> { };
    }
}
