// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.db;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.store.DataStore;
import kd.bos.db.store.SqlDataSet;
import kd.bos.id.ID;

/**
 * Runs SQL on the database and generates ids. The stand-in has one database, so every route reaches
 * it; the SQL runs on the tables the metadata makes (see {@link DataStore}).
 */
public class DB {

    /** A new id for a row of the given table or entity; ids come from {@link ID}'s counter. */
    public static long genLongId(String tableName) {
        return ID.genLongIds(1)[0];
    }

    /** count new ids (as text) for rows of the given table. */
    public static String[] genStringIds(String tableName, int count) {
        long[] ids = ID.genLongIds(count);
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = String.valueOf(ids[i]);
        }
        return result;
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return new SqlDataSet(sql);
    }

    /** Runs one statement with ? parameters; true once it has run. */
    public static boolean execute(DBRoute route, String sql, Object[] params) {
        DataStore.execute(sql, params);
        return true;
    }

    /** Runs one statement once per parameter row; gives the update count of each. */
    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        int[] counts = new int[paramsList.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = DataStore.execute(sql, paramsList.get(i));
        }
        return counts;
    }
}
