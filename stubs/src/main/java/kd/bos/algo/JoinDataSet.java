// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.algo;

/** A join in progress: give the keys, hint and selected fields, then {@link #finish()}. */
public interface JoinDataSet {

    JoinDataSet on(String leftField, String rightField);

    JoinDataSet hint(JoinHint hint);

    JoinDataSet select(String[] leftFields, String[] rightFields);

    DataSet finish();
}
