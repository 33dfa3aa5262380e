// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.parameter;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * App parameters (per app and org) and public parameters. The app parameters of an app at an org
 * are one row of {@code bos_sysparameter} (table t_bas_sysparameter: paramid = the app id,
 * orgid, viewtype, data = the values as a JSON object); the org view type and unit of an
 * {@link AppParam} do not choose a row. Public parameters are rows of {@code bos_publicparameter}
 * (number = the key, value).
 */
public class SystemParamServiceHelper {

    public static Object getAppParameter(String appId, String viewType, Long orgId, String key) {
        return loadAppParameterFromCache(new AppParam(appId, viewType, orgId, 0L), key);
    }

    /** The value stored under the key for the app at the org, or null. */
    public static Object loadAppParameterFromCache(AppParam appParam, String key) {
        // This stub reads the table on every call, whereas the platform's helper serves app
        // parameters from its cache.
        DynamicObject row = QueryServiceHelper.queryOne("bos_sysparameter", "data", filter(appParam));
        return row == null ? null : values(row).get(key);
    }

    /** The public parameter's value, or null when it is not stored. */
    public static Object loadPublicParameterFromCache(String key) {
        DynamicObject row = QueryServiceHelper.queryOne("bos_publicparameter", "value",
                new QFilter("number", "=", key).toArray());
        return row == null ? null : row.get("value");
    }

    /**
     * Stores the values (key to value) as app parameters of the app at the org, over the values
     * stored there before. Stand-in only: the host's parameter forms save through it.
     */
    public static void saveAppParameter(AppParam appParam, Map<String, Object> values) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("bos_sysparameter", "data", filter(appParam));
        DynamicObject row = rows.length > 0 ? rows[0] : BusinessDataServiceHelper.newDynamicObject("bos_sysparameter");
        JSONObject data = values(row);
        data.putAll(values);
        row.set("paramid", appParam.getAppId());
        row.set("orgid", appParam.getOrgId());
        row.set("viewtype", appParam.getViewType());
        row.set("data", JSON.toJSONString(data));
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    private static JSONObject values(DynamicObject row) {
        String data = row.getString("data");
        return data == null || data.trim().isEmpty() ? new JSONObject(true) : JSON.parseObject(data, Feature.OrderedField);
    }

    private static QFilter[] filter(AppParam appParam) {
        return new QFilter("paramid", "=", appParam.getAppId()).and("orgid", "=", appParam.getOrgId()).toArray();
    }
}
