// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.devportal;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Apps by number: the rows of {@code bos_bizapp}, and the apps the deployed metadata declares. */
public class BizAppServiceHelp {

    /**
     * The id of the app with this number: of its {@code bos_bizapp} row, else the {@code appId} of
     * a metadata file whose {@code bizAppNumber} is the number (this product's files declare
     * their app so); null when neither knows it.
     */
    public static String getAppIdByAppNumber(String appNumber) {
        DynamicObject app = QueryServiceHelper.queryOne("bos_bizapp", "id",
                new QFilter("number", "=", appNumber).toArray());
        if (app != null) {
            return app.getString("id");
        }
        for (String key : EntityMetadataCache.getAllKeys()) {
            JSONObject meta = EntityMetadataCache.getMetaJson(key);
            if (appNumber != null && appNumber.equals(meta.getString("bizAppNumber")) && meta.containsKey("appId")) {
                return meta.getString("appId");
            }
        }
        return null;
    }
}
