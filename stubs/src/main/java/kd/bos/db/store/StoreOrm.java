// Part of the stand-in of the kd.bos platform (stubs/): its database layer, the ORM over entities.
package kd.bos.db.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;

/**
 * {@link ORM} over {@link DataStore}: counts and data sets of the selected fields of an entity.
 */
public class StoreOrm implements ORM {

    @Override
    public int count(String algoKey, String entityName, String selectFields, QFilter[] filters) {
        return count(algoKey, entityName, selectFields, filters, null);
    }

    /** The number of rows of the selected fields (of distinct rows when asked). */
    @Override
    public int count(String algoKey, String entityName, String selectFields, QFilter[] filters,
                     WithDistinctable distinctable) {
        SqlDataSet rows = dataSet(entityName, selectFields, filters, null, 0, -1,
                distinctable != null && distinctable.isDistinct());
        List<Map<String, Object>> result = DataStore.queryRows("SELECT COUNT(*) c FROM (" + rows.sql() + ") d",
                rows.params());
        return ((Number) result.get(0).get("c")).intValue();
    }

    @Override
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                String orderBy, int from, int length, WithDistinctable distinctable) {
        return dataSet(entityName, selectFields, filters, orderBy, from, length,
                distinctable != null && distinctable.isDistinct());
    }

    static SqlDataSet dataSet(String entityName, String selectFields, QFilter[] filters, String orderBy,
                              int start, int top, boolean distinct) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        DataStore.ensureTables(type);
        SqlBuilder builder = new SqlBuilder(type);
        String sql = builder.selectSql(selectFields, filters, orderBy, start, top, distinct, new ArrayList<>());
        return new SqlDataSet(sql, builder.params().toArray());
    }

    /** A data set of an entity's selected fields, for the query helpers. */
    public static DataSet queryDataSet(String entityName, String selectFields, QFilter[] filters, String orderBy,
                                       int top) {
        return SqlDataSet.opened(dataSet(entityName, selectFields, filters, orderBy, 0, top, false));
    }
}
