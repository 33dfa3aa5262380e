// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * The properties of a type, by name, in their declared order.
 */
public class DataEntityPropertyCollection extends LinkedHashMap<String, IDataEntityProperty> {
    private static final long serialVersionUID = 1L;
}
