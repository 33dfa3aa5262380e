// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

/**
 * The user who last saved the record; every save fills it.
 */
public class ModifierProp extends UserProp {
}
