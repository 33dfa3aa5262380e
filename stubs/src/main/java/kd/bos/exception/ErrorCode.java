// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.exception;

import java.io.Serializable;

/** A code naming a kind of error (e.g. {@code "excessiveInParameters"}) with its message. */
public class ErrorCode implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String code;
    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
