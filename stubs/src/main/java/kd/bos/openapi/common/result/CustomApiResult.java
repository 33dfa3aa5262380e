// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.openapi.common.result;

/** The answer of a custom open API method: status, data, and on failure a message and error code. */
public class CustomApiResult<T> implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private boolean status;
    private String errorCode;
    private String message;
    private T data;

    public CustomApiResult() {
    }

    /** A successful result carrying data. */
    public static <T> CustomApiResult<T> success(T data) {
        CustomApiResult<T> result = new CustomApiResult<>();
        result.setStatus(true);
        result.setData(data);
        return result;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
