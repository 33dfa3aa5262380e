// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.algo;

/**
 * Rows of a query, read once: either by iterating it or with {@link #hasNext()}/{@link #next()}.
 * Operations ({@link #select}, {@link #groupBy}, {@link #join}) give new data sets.
 */
public interface DataSet extends Iterable<kd.bos.algo.Row>, AutoCloseable {

    /** Selects comma-separated expressions, e.g. {@code "Cast(a as Long) a, b"}. */
    DataSet select(String selectExpr);

    /** Selects expressions, one per element, e.g. {@code "(qty - lockqty) as avbqty"}. */
    DataSet select(String[] selectExprs);

    GroupbyDataSet groupBy(String[] groupFields);

    JoinDataSet join(DataSet right, JoinType joinType);

    RowMeta getRowMeta();

    boolean hasNext();

    Row next();

    @Override
    void close();
}
