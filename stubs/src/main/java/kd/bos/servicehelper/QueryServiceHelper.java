// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.store.DataStore;
import kd.bos.db.store.StoreOrm;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * Queries flat rows: each row holds the selected properties under the names as selected
 * (a base data property gives its id).
 */
public class QueryServiceHelper {

    private static MainEntityType type(String entityName) {
        return EntityMetadataCache.getDataEntityType(entityName);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !DataStore.queryIds(type(entityName), filters, null, 0, 1).isEmpty();
    }

    public static boolean exists(String entityName, Object pk) {
        if (pk == null) {
            return false;
        }
        return exists(entityName, new QFilter[]{new QFilter("id", "=", pk)});
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return DataStore.query(type(entityName), selectFields, filters, null, 0, -1, false);
    }

    /** At most {@code top} rows. */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
            String orderBy, int top) {
        return DataStore.query(type(entityName), selectFields, filters, orderBy, 0, top, false);
    }

    /** The first matching row, or null when none. */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = DataStore.query(type(entityName), selectFields, filters, null, 0, 1, false);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBy, int top) {
        return DataStore.queryIds(type(entityName), filters, orderBy, 0, top);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        // algoKey is ignored in this stub, whereas the platform's query passes it to the DataSet
        // it creates.
        return StoreOrm.queryDataSet(entityName, selectFields, filters, orderBy, -1);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy, int top) {
        return StoreOrm.queryDataSet(entityName, selectFields, filters, orderBy, top);
    }
}
