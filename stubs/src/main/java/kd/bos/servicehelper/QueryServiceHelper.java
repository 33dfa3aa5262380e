// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Queries flat rows: each row holds the selected properties under the names as selected
 * (a base data property gives its id).
 */
public class QueryServiceHelper {

    public static boolean exists(String entityName, QFilter[] filters) {
        throw new UnsupportedOperationException("QueryServiceHelper.exists");
    }

    public static boolean exists(String entityName, Object pk) {
        throw new UnsupportedOperationException("QueryServiceHelper.exists");
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        throw new UnsupportedOperationException("QueryServiceHelper.query");
    }

    /** At most {@code top} rows. */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
            String orderBy, int top) {
        throw new UnsupportedOperationException("QueryServiceHelper.query");
    }

    /** The first matching row, or null when none. */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        throw new UnsupportedOperationException("QueryServiceHelper.queryOne");
    }

    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBy, int top) {
        throw new UnsupportedOperationException("QueryServiceHelper.queryPrimaryKeys");
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        throw new UnsupportedOperationException("QueryServiceHelper.queryDataSet");
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy, int top) {
        throw new UnsupportedOperationException("QueryServiceHelper.queryDataSet");
    }
}
