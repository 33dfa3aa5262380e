// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.flex;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.flex.FlexEntireData;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stores values of flex (auxiliary property) fields: each combination is one row of the flex
 * entity, its values in their fields and, as JSON, in its field {@code value}.
 */
public class FlexService {

    /** Stores the combination of values and gives its id (the same id for the same combination). */
    public static long saveFlexData(MainEntityType flexType, FlexEntireData data) {
        Map<String, Object> values = data.getFlexValue();
        String json = JSON.toJSONString(values);
        DynamicObject stored = QueryServiceHelper.queryOne(flexType.getName(), "id",
                new QFilter("value", "=", json).toArray());
        if (stored != null) {
            return stored.getLong("id");
        }
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(flexType.getName());
        values.forEach(row::set);
        row.set("value", json);
        SaveServiceHelper.save(new DynamicObject[]{row});
        return (Long) row.getPkValue();
    }
}
