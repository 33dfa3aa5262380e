// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.exception;

/** The platform's unchecked exception; may carry an {@link ErrorCode}. */
public class KDException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;

    public KDException(String message) {
        super(message);
        this.errorCode = null;
    }

    public KDException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public KDException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
