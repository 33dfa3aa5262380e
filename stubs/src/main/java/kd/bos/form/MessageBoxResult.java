// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

/** The button the user pressed in a confirm box (OK answers Yes). */
public enum MessageBoxResult {
    Yes(6),
    No(7),
    Cancel(2);

    private final int value;

    MessageBoxResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
