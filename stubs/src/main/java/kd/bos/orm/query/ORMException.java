// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.orm.query;

import kd.bos.exception.ErrorCode;

/** Thrown by the query layer; {@link #getErrorCode()} names the kind of failure. */
public class ORMException extends kd.bos.exception.KDException {
    private static final long serialVersionUID = 1L;

    public ORMException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    public ORMException(ErrorCode errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
