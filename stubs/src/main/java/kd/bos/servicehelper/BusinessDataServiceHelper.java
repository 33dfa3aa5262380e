// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.store.DataStore;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;

/**
 * Loads whole business objects: base data fields as objects, entries as collections.
 * {@code selectFields} is a comma-separated list of properties (dotted paths allowed); the stand-in
 * always loads every property, which includes the selected ones.
 */
public class BusinessDataServiceHelper {

    private static MainEntityType type(String entityName) {
        return EntityMetadataCache.getDataEntityType(entityName);
    }

    private static DynamicObject[] load(String entityName, QFilter[] filters, String orderBy, int start, int top) {
        MainEntityType type = type(entityName);
        List<Object> ids = DataStore.queryIds(type, filters, orderBy, start, top);
        return DataStore.load(type, ids).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        return load(entityName, filters, null, 0, -1);
    }

    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return load(entityName, filters, orderBy, 0, -1);
    }

    /** At most {@code top} objects. */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy,
            int top) {
        return load(entityName, filters, orderBy, 0, top);
    }

    /** One page of objects: page {@code pageIndex} (0-based) of {@code pageSize} objects. */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy,
            int pageIndex, int pageSize) {
        return load(entityName, filters, orderBy, pageIndex * pageSize, pageSize);
    }

    /** The objects with the given primary keys, with all fields of the type. */
    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return DataStore.load((MainEntityType) type, Arrays.asList(pks)).toArray(new DynamicObject[0]);
    }

    /** The object with the given primary key, all fields; null when there is none. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return loadSingleFromCache(pk, type(entityName));
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String selectFields) {
        return loadSingleFromCache(pk, type(entityName));
    }

    /** The first object matching the filters, all fields; null when there is none. */
    public static DynamicObject loadSingle(String entityName, String selectFields, QFilter[] filters) {
        DynamicObject[] found = load(entityName, filters, null, 0, 1);
        return found.length == 0 ? null : found[0];
    }

    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        return loadSingle(entityName, null, filters);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return loadSingleFromCache(pk, type(entityName));
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectFields) {
        return loadSingleFromCache(pk, type(entityName));
    }

    public static DynamicObject loadSingleFromCache(Object pk, DynamicObjectType type) {
        if (pk == null) {
            return null;
        }
        List<DynamicObject> found = DataStore.load((MainEntityType) type, Arrays.asList(pk));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The matching objects keyed by primary key. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject obj : load(entityName, filters, null, 0, -1)) {
            result.put(obj.getPkValue(), obj);
        }
        return result;
    }

    /**
     * Like {@link #load(String, String, QFilter[], String, int)}, limited to what the current user may
     * see in the app: the filters are joined with the user's view filter for the entity.
     */
    public static DynamicObject[] loadWithPermission(String entityName, String selectFields, QFilter[] filters,
            String orderBy, int top, String appId) {
        QFilter permission = ServiceFactory.getService(PermissionService.class)
                .getViewPermFilter(RequestContext.get().getCurrUserId(), appId, entityName);
        QFilter[] all = Arrays.copyOf(filters == null ? new QFilter[0] : filters, (filters == null ? 0 : filters.length) + 1);
        all[all.length - 1] = permission;
        return load(entityName, all, orderBy, 0, top);
    }

    /** A new, unsaved object of the entity. */
    public static DynamicObject newDynamicObject(String entityName) {
        return (DynamicObject) type(entityName).createInstance();
    }
}
