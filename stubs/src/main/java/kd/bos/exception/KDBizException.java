// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.exception;

/** A business error whose message is shown to the user. */
public class KDBizException extends kd.bos.exception.KDException {
    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(message);
    }
}
