// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

/**
 * The user who created the record; the save fills it on a new record.
 */
public class CreaterProp extends UserProp {
}
