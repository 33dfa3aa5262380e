// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

/**
 * An attachment field: a multi-select reference to attachment records.
 */
public class AttachmentProp extends MulBasedataProp {
}
