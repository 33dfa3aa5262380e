// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.serialization;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Writes a {@link DynamicObject} (with its referenced objects, rows and, on request, its state) as
 * JSON text and reads it back into an object of a given type.
 */
public class DataEntitySerializer {
    private static final String TYPE = "$type";
    private static final String FROM_DB = "$fromDatabase";
    private static final String CHANGED = "$changed";
    private static final String DATE = "$date";

    private DataEntitySerializer() {
    }

    public static String serializerToString(Object entity, DataEntitySerializerOption option) {
        return JSON.toJSONString(write((DynamicObject) entity, option));
    }

    public static Object deSerializerFromString(String text, IDataEntityType type) {
        return read(JSON.parseObject(text), (DynamicObjectType) type);
    }

    private static JSONObject write(DynamicObject obj, DataEntitySerializerOption option) {
        JSONObject json = new JSONObject(true);
        if (option.isIncludeType()) {
            json.put(TYPE, obj.getDynamicObjectType().getName());
        }
        if (option.isIncludeDataEntityState()) {
            json.put(FROM_DB, obj.getDataEntityState().getFromDatabase());
            JSONArray changed = new JSONArray();
            for (IDataEntityProperty p : obj.getDataEntityState().getBizChangedProperties()) {
                changed.add(p.getName());
            }
            json.put(CHANGED, changed);
        }
        for (DynamicProperty p : obj.getDynamicObjectType().getPropertyList()) {
            if (!option.getDataEntityBinder().isSerializProperty(p, option)) {
                continue;
            }
            Object v = p.getValue(obj);
            if (p instanceof DynamicCollectionProperty) {
                if (option.isIncludeCollectionProperty()) {
                    JSONArray rows = new JSONArray();
                    for (DynamicObject row : (DynamicObjectCollection) v) {
                        rows.add(write(row, option));
                    }
                    json.put(p.getName(), rows);
                }
            } else if (p instanceof DynamicComplexProperty) {
                if (v != null) {
                    json.put(p.getName(), option.isIncludeComplexProperty()
                            ? write((DynamicObject) v, option) : ((DynamicObject) v).getPkValue());
                }
            } else {
                json.put(p.getName(), simple(v));
            }
        }
        return json;
    }

    private static Object simple(Object v) {
        if (v instanceof Date) {
            JSONObject d = new JSONObject();
            d.put(DATE, ((Date) v).getTime());
            return d;
        }
        if (v instanceof BigDecimal) {
            return v.toString();
        }
        return v;
    }

    private static DynamicObject read(JSONObject json, DynamicObjectType type) {
        DynamicObject obj = new DynamicObject(type);
        for (DynamicProperty p : type.getPropertyList()) {
            if (!json.containsKey(p.getName())) {
                continue;
            }
            Object v = json.get(p.getName());
            if (p instanceof DynamicCollectionProperty) {
                DynamicObjectType itemType = ((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType();
                List<DynamicObject> rows = new ArrayList<>();
                for (Object row : (JSONArray) v) {
                    rows.add(read((JSONObject) row, itemType));
                }
                p.setValue(obj, rows);
            } else if (p instanceof DynamicComplexProperty && v instanceof JSONObject) {
                p.setValue(obj, read((JSONObject) v, ((DynamicComplexProperty) p).getComplexType()));
            } else if (v instanceof JSONObject && ((JSONObject) v).containsKey(DATE)) {
                p.setValue(obj, new Date(((JSONObject) v).getLongValue(DATE)));
            } else if (v instanceof JSONObject && ILocaleString.class.isAssignableFrom(p.getPropertyType())) {
                LocaleString text = new LocaleString();
                for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) {
                    text.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
                }
                p.setValue(obj, text);
            } else {
                p.setValue(obj, v);
            }
        }
        obj.getDataEntityState().setBizChanged(false);
        if (json.containsKey(FROM_DB)) {
            obj.getDataEntityState().setFromDatabase(json.getBooleanValue(FROM_DB));
            JSONArray changed = json.getJSONArray(CHANGED);
            if (changed != null) {
                for (Object name : changed) {
                    DynamicProperty p = type.getProperty(name.toString());
                    if (p != null) {
                        obj.getDataEntityState().setBizChanged(p, true);
                    }
                }
            }
        }
        return obj;
    }
}
