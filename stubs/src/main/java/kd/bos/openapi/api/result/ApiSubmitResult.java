// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.openapi.api.result;

/** The data of a submit API answer. */
public class ApiSubmitResult {
    private Object result;

    public ApiSubmitResult() {
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
