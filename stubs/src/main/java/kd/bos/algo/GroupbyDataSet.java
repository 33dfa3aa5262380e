// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.algo;

/** A grouping in progress: add aggregates, then {@link #finish()}. */
public interface GroupbyDataSet {

    GroupbyDataSet sum(String field);

    DataSet finish();
}
