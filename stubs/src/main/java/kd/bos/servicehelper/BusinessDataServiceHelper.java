// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Loads whole business objects: base data fields as objects, entries as collections.
 * {@code selectFields} is a comma-separated list of properties (dotted paths allowed).
 */
public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.load");
    }

    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.load");
    }

    /** At most {@code top} objects. */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy,
            int top) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.load");
    }

    /** One page of objects. */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy,
            int pageIndex, int pageSize) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.load");
    }

    /** The objects with the given primary keys, with all fields of the type. */
    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.load");
    }

    /** The object with the given primary key, all fields. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.loadSingle");
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String selectFields) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.loadSingle");
    }

    public static DynamicObject loadSingle(String entityName, String selectFields, QFilter[] filters) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.loadSingle");
    }

    /** The first object matching the filters, all fields. */
    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.loadSingle");
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.loadSingleFromCache");
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectFields) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.loadSingleFromCache");
    }

    public static DynamicObject loadSingleFromCache(Object pk, DynamicObjectType type) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.loadSingleFromCache");
    }

    /** The matching objects keyed by primary key. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectFields, QFilter[] filters) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.loadFromCache");
    }

    /** Like {@link #load(String, String, QFilter[], String, int)}, limited to what the current user may see in the app. */
    public static DynamicObject[] loadWithPermission(String entityName, String selectFields, QFilter[] filters,
            String orderBy, int top, String appId) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.loadWithPermission");
    }

    /** A new, unsaved object of the entity. */
    public static DynamicObject newDynamicObject(String entityName) {
        throw new UnsupportedOperationException("BusinessDataServiceHelper.newDynamicObject");
    }
}
