// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.util;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectSerializeUtil {

    /** The objects written in data (serialized objects of the given type). */
    public static Object[] deserialize(String data, DynamicObjectType type) {
        throw new UnsupportedOperationException("DynamicObjectSerializeUtil.deserialize");
    }
}
