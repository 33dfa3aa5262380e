/*
 * Collects warehouse ids for inventory organizations from cached warehouse setups whose
 * startstatus is B; getAllWarehouseIDs is the form for a single organization and returns an array.
 */
package kd.scmc.msmob.business.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.common.utils.ArrayUtils;
import kd.scmc.msmob.common.utils.CommonUtils;

/**
 * 仓库助手
 *
 */
public class WarehouseHelper {
    public static List<Long> getAllWarehouse(List<Object> orgIds) {
        List<Long> result = new ArrayList<>();
        // Returns an empty list without querying when CommonUtils.isNull reports the input.
        if(CommonUtils.isNull(orgIds)){
            return result;
        }
        QFilter orgf = new QFilter("org", "in", orgIds.toArray());
        orgf.and(new QFilter("startstatus", "=", "B"));
        String selects = "warehouse.id";
        Map<Object, DynamicObject> warehouseDycs = BusinessDataServiceHelper.loadFromCache("im_warehousesetup",
                selects,
                new QFilter[]{orgf});

        // ArrayUtils.getDynamicObjectMap keys the setups by the warehouse.id selection, and the
        // map's keys become the result, so a warehouse set up more than once appears only once.
        Map<Object, DynamicObject> warehouseMap = ArrayUtils.getDynamicObjectMap(selects, warehouseDycs.values().toArray(new DynamicObject[0]));
        result = new ArrayList(warehouseMap.keySet());
        return result;
    }

    public static Long[] getAllWarehouseIDs(Long orgID) {
        return getAllWarehouse(Collections.singletonList(orgID)).toArray(new Long[0]);
    }
}
