// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.validate;

/**
 * Level of a validation message.
 */
public enum ErrorLevel {
    Error
}
