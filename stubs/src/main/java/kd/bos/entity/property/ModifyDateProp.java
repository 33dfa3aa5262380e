// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

/**
 * When the record was last saved; every save fills it.
 */
public class ModifyDateProp extends DateTimeProp {
}
