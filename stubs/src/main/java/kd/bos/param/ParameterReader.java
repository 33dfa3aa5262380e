// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.param;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.ParamPublishObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.parameter.UserParamterServiceHelper;

/**
 * Reads parameters: user settings per form and key ({@code bos_usercustparameter}), parameter
 * objects (the registered forms, {@code bos_formmeta}) and app parameters by org
 * ({@code bos_sysparameter}, see SystemParamServiceHelper).
 */
public class ParameterReader {

    /** The user's setting stored under the form and key, or null. */
    public static String getUserCustParameter(long userId, String formId, String paramKey) {
        DynamicObject row = QueryServiceHelper.queryOne("bos_usercustparameter", "value",
                UserParamterServiceHelper.filter(userId, formId, paramKey));
        return row == null ? null : row.getString("value");
    }

    /** The parameter object of the parameter form (its id is the form's id), or null when no such form is registered. */
    public static ParamPublishObject getParameterObject(String appId, String formId) {
        return QueryServiceHelper.exists("bos_formmeta", formId) ? new ParamPublishObject(formId) : null;
    }

    /** All parameters of the app for each of the orgs: org id (as text) to parameter key to value (empty when none are stored). */
    public static Map<String, Map<String, Object>> loadBatchSystemParameterByOrg(String cloudId, String appId,
            String viewType, List<Long> orgIds, long unitId) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        for (Long orgId : orgIds) {
            result.put(String.valueOf(orgId), new LinkedHashMap<>());
        }
        QFilter filter = new QFilter("paramid", "=", appId).and("orgid", "in", orgIds);
        for (DynamicObject row : QueryServiceHelper.query("bos_sysparameter", "orgid,data", filter.toArray())) {
            if (row.getString("data") != null && !row.getString("data").trim().isEmpty()) {
                result.get(row.getString("orgid")).putAll(JSON.parseObject(row.getString("data")));
            }
        }
        return result;
    }
}
