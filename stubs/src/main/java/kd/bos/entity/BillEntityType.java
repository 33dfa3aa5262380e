// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

/**
 * The type of a bill.
 */
public class BillEntityType extends MainEntityType {
    public BillEntityType() {
    }

    public BillEntityType(String name) {
        super(name);
    }
}
