// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.openapi.api.result;

import java.util.List;
import java.util.Map;

/** The data of a query API answer: the rows found, each a map of field to value. */
public class ApiQueryResult {
    private List<Map<String, Object>> rows;

    public ApiQueryResult() {
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }
}
