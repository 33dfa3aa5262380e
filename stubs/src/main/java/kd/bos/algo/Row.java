// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.algo;

import java.math.BigDecimal;

/** One row of a {@link DataSet}; values are read by field name. */
public interface Row {

    Object get(String field);

    String getString(String field);

    BigDecimal getBigDecimal(String field);
}
