// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

/**
 * A field referring to the master data of a base data.
 */
public class MasterBasedataProp extends BasedataProp {
}
