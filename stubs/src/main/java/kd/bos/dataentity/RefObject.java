// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity;

/**
 * A holder for an out parameter.
 */
public class RefObject<T> {
    private T value;

    public RefObject() {
    }

    public RefObject(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
