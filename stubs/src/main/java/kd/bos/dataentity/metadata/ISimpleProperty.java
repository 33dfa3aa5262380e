// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.metadata;

/**
 * A property holding a plain value (text, number, date, ...).
 */
public interface ISimpleProperty extends IDataEntityProperty {
    boolean isPrimaryKey();
}
