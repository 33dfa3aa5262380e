// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.openapi.api.result;

import java.util.List;

/** One object of a save: its id and its errors. */
public class ApiSaveItemData {
    private Object id;
    private List<ApiSaveRowErrorData> errors;

    public ApiSaveItemData() {
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public List<ApiSaveRowErrorData> getErrors() {
        return errors;
    }

    public void setErrors(List<ApiSaveRowErrorData> errors) {
        this.errors = errors;
    }
}
