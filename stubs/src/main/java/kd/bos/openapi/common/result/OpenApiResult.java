// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.openapi.common.result;

/** The answer of an open API call: status, message, error code and data. */
public class OpenApiResult {
    private boolean status;
    private String errorCode;
    private String message;
    private Object data;

    public OpenApiResult() {
    }

    public boolean isStatus() {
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

    /** The answer's data: e.g. an ApiQueryResult, ApiSaveResult or ApiSubmitResult. */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
