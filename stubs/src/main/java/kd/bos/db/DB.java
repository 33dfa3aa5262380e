// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.db;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.id.ID;

/** Runs SQL on the database and generates ids. */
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
        throw new UnsupportedOperationException("DB.queryDataSet");
    }

    /** Runs one statement with ? parameters. */
    public static boolean execute(DBRoute route, String sql, Object[] params) {
        throw new UnsupportedOperationException("DB.execute");
    }

    /** Runs one statement once per parameter row; gives the update count of each. */
    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        throw new UnsupportedOperationException("DB.executeBatch");
    }
}
