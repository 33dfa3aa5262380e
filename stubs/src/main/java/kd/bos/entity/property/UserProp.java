// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

/**
 * A user field.
 */
public class UserProp extends BasedataProp {
}
