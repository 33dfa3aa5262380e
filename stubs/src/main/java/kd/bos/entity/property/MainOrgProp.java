// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

/**
 * The main organisation field of a bill.
 */
public class MainOrgProp extends OrgProp {
}
