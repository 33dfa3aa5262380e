// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.openapi.api.result;

import java.util.List;

/** The data of a save API answer: one item per saved object. */
public class ApiSaveResult {
    private List<ApiSaveItemData> result;

    public ApiSaveResult() {
    }

    public List<ApiSaveItemData> getResult() {
        return result;
    }

    public void setResult(List<ApiSaveItemData> result) {
        this.result = result;
    }
}
