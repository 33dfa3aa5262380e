// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.openapi.api.result;

import java.util.Set;

/** The error messages of one row of a saved object. */
public class ApiSaveRowErrorData {
    private Set<String> rowMsg;

    public ApiSaveRowErrorData() {
    }

    public Set<String> getRowMsg() {
        return rowMsg;
    }

    public void setRowMsg(Set<String> rowMsg) {
        this.rowMsg = rowMsg;
    }
}
