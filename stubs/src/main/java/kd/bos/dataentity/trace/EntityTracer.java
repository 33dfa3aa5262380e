// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.trace;

/**
 * Opens trace spans; the stand-in records no traces.
 */
public class EntityTracer {
    private EntityTracer() {
    }

    public static EntityTraceSpan create(String type, String name) {
        return new EntityTraceSpan(type, name);
    }
}
