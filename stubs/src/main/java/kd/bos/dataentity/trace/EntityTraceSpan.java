// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.trace;

/**
 * A trace span. The stand-in keeps no traces, so a span is never real-time and its tags go nowhere.
 */
public class EntityTraceSpan implements AutoCloseable {
    private final String type;
    private final String name;

    public EntityTraceSpan(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public boolean isRealtime() {
        return false;
    }

    public void addTag(String key, String value) {
    }

    public void addLocaleTag(String key, Object value) {
    }

    public void fireEvent(Object event) {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return type + ":" + name;
    }
}
