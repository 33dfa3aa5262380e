// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.DataEntitySerializer;

public class DynamicObjectSerializeUtil {

    /**
     * The objects written in data: a JSON array of objects of the given type, each as
     * DataEntitySerializer writes it (base data by their ids or whole, entries as arrays of rows).
     */
    public static Object[] deserialize(String data, DynamicObjectType type) {
        JSONArray array = JSON.parseArray(data);
        Object[] objects = new Object[array.size()];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = DataEntitySerializer.deSerializerFromString(array.getString(i), type);
        }
        return objects;
    }
}
