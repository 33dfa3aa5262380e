// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.db.store.StoreOrm;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;

/** Queries entities by their properties (dotted paths allowed) rather than by tables. */
public interface ORM {

    static ORM create() {
        return new StoreOrm();
    }

    int count(String algoKey, String entityName, String selectFields, QFilter[] filters);

    int count(String algoKey, String entityName, String selectFields, QFilter[] filters, WithDistinctable distinctable);

    /** Rows from index {@code from} (0-based), at most {@code length} of them, ordered by orderBy. */
    DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy,
            int from, int length, WithDistinctable distinctable);
}
