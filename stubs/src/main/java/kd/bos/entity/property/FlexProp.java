// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

/**
 * A flexible field (a set of values kept as one flex-data object).
 */
public class FlexProp extends BasedataProp {
}
