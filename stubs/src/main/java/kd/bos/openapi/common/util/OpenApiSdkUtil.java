// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.openapi.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.openapi.api.result.ApiQueryResult;
import kd.bos.openapi.api.result.ApiSaveItemData;
import kd.bos.openapi.api.result.ApiSaveResult;
import kd.bos.openapi.api.result.ApiSaveRowErrorData;
import kd.bos.openapi.common.result.OpenApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.standin.HostRegistry;

/**
 * Calls open APIs of the host by url. The host's open APIs over a stored entity are registered by
 * url in the host registry ({@code openapi <url> <entity> <operation>}):
 * <ul>
 * <li>query: an ApiQueryResult of the objects (header fields) whose fields match the parameters,
 * ordered by id; a parameter is field = value, a {@code *} in a text stands for any text (so
 * {@code *} alone is no condition). {@link #query} gives one page, {@link #invoke} all.</li>
 * <li>load: the object with the parameter {@code id} as a map (base data as its id, multi-select
 * base data as a list of ids, entries as lists of row maps).</li>
 * <li>save: stores such a map (the parameter {@code data}, else the parameters) into the stored
 * object of its id (entry rows matched by id) or a new one, through the entity's save operation
 * and its validators; answers an ApiSaveResult with the errors of the refused save.</li>
 * </ul>
 * An unknown url, an unknown field, a missing object or a refused save answer status false with
 * the message.
 */
public class OpenApiSdkUtil {

    public static OpenApiResult invoke(String url, Map<String, Object> params) {
        return call(url, params, -1, 1);
    }

    /** Calls a query API; the result's data is an ApiQueryResult holding page pageNo (from 1). */
    public static OpenApiResult query(String url, Map<String, Object> params, int pageSize, int pageNo) {
        return call(url, params, pageSize, pageNo);
    }

    private static OpenApiResult call(String url, Map<String, Object> params, int pageSize, int pageNo) {
        OpenApiResult result = new OpenApiResult();
        result.setStatus(true);
        try {
            String[] api = HostRegistry.openApi(url);
            if (api == null) {
                throw new KDBizException("No open API at " + url);
            }
            if ("query".equals(api[1])) {
                result.setData(queryRows(api[0], params, pageSize, pageNo));
            } else if ("load".equals(api[1])) {
                DynamicObject obj = params.get("id") == null ? null
                        : BusinessDataServiceHelper.loadSingle(params.get("id"), api[0]);
                if (obj == null) {
                    throw new KDBizException("No " + api[0] + " with the id " + params.get("id"));
                }
                result.setData(toMap(obj, true));
            } else {
                Object data = params.containsKey("data") ? params.get("data") : params;
                save(api[0], (Map<?, ?>) data, result);
            }
        } catch (KDException | IllegalArgumentException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    private static ApiQueryResult queryRows(String entity, Map<String, Object> params, int pageSize, int pageNo) {
        List<QFilter> filters = new ArrayList<>();
        for (Map.Entry<String, Object> p : params.entrySet()) {
            Object v = p.getValue();
            if ("*".equals(v)) {
                continue;
            }
            boolean like = v instanceof String && ((String) v).contains("*");
            filters.add(new QFilter(p.getKey(), like ? "like" : "=", like ? ((String) v).replace('*', '%') : v));
        }
        QFilter[] array = filters.toArray(new QFilter[0]);
        DynamicObject[] objs = pageSize > 0
                ? BusinessDataServiceHelper.load(entity, "id", array, "id", pageNo - 1, pageSize)
                : BusinessDataServiceHelper.load(entity, "id", array, "id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject obj : objs) {
            rows.add(toMap(obj, false));
        }
        ApiQueryResult data = new ApiQueryResult();
        data.setRows(rows);
        return data;
    }

    private static Map<String, Object> toMap(DynamicObject obj, boolean withEntries) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (DynamicProperty p : obj.getDynamicObjectType().getPropertyList()) {
            Object v = p.getValue(obj);
            if (p instanceof EntryProp) {
                if (withEntries) {
                    List<Object> rows = new ArrayList<>();
                    for (DynamicObject row : (DynamicObjectCollection) v) {
                        rows.add(toMap(row, true));
                    }
                    map.put(p.getName(), rows);
                }
            } else if (p instanceof MulBasedataProp) {
                List<Object> ids = new ArrayList<>();
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    ids.add(row.get(MulBasedataProp.BASEDATA_ID + "_id"));
                }
                map.put(p.getName(), ids);
            } else {
                map.put(p.getName(), v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
            }
        }
        return map;
    }

    private static void save(String entity, Map<?, ?> data, OpenApiResult result) {
        DynamicObject obj = data.get("id") == null ? null : BusinessDataServiceHelper.loadSingle(data.get("id"), entity);
        if (obj == null) {
            obj = BusinessDataServiceHelper.newDynamicObject(entity);
        }
        fill(obj, data);
        OperationResult saved = OperationServiceHelper.executeOperate("save", entity, new DynamicObject[]{obj}, null);
        ApiSaveItemData item = new ApiSaveItemData();
        item.setId(obj.getPkValue());
        item.setErrors(new ArrayList<>());
        for (OperateErrorInfo info : saved.getAllErrorInfo()) {
            ApiSaveRowErrorData error = new ApiSaveRowErrorData();
            error.setRowMsg(new LinkedHashSet<>(Collections.singleton(info.getMessage())));
            item.getErrors().add(error);
        }
        ApiSaveResult saveResult = new ApiSaveResult();
        saveResult.setResult(Collections.singletonList(item));
        result.setData(saveResult);
        result.setStatus(saved.isSuccess());
        result.setMessage(saved.getMessage());
    }

    /** Sets the fields the map names; entry rows are matched by id, rows not named are dropped. */
    private static void fill(DynamicObject obj, Map<?, ?> data) {
        for (DynamicProperty p : obj.getDynamicObjectType().getPropertyList()) {
            if (!data.containsKey(p.getName()) || p == obj.getDynamicObjectType().getPrimaryKey()) {
                continue;
            }
            Object v = data.get(p.getName());
            if (p instanceof EntryProp) {
                DynamicObjectCollection rows = (DynamicObjectCollection) p.getValue(obj);
                Map<String, DynamicObject> old = new HashMap<>();
                for (DynamicObject row : rows) {
                    old.put(String.valueOf(row.getPkValue()), row);
                }
                rows.clear();
                for (Object r : v == null ? Collections.emptyList() : (List<?>) v) {
                    DynamicObject row = old.get(String.valueOf(((Map<?, ?>) r).get("id")));
                    if (row == null) {
                        row = new DynamicObject(((EntryProp) p).getDynamicCollectionItemPropertyType());
                    }
                    fill(row, (Map<?, ?>) r);
                    rows.add(row);
                }
            } else {
                obj.set(p.getName(), v);
            }
        }
    }
}
