// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

/**
 * A long text field.
 */
public class LargeTextProp extends TextProp {
}
