// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.parameter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stores a user's own settings per form and key (read back by ParameterReader.getUserCustParameter):
 * rows of {@code bos_usercustparameter} (user, formid, paramkey, value).
 */
public class UserParamterServiceHelper {

    public static void saveUserCustParameter(long userId, String formId, String paramKey, String value) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("bos_usercustparameter", "value", filter(userId, formId, paramKey));
        DynamicObject row = rows.length > 0 ? rows[0] : BusinessDataServiceHelper.newDynamicObject("bos_usercustparameter");
        row.set("user", userId);
        row.set("formid", formId);
        row.set("paramkey", paramKey);
        row.set("value", value);
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    /** The filter on one setting of a user (stand-in only, shared with ParameterReader). */
    public static QFilter[] filter(long userId, String formId, String paramKey) {
        return new QFilter("user", "=", userId).and("formid", "=", formId).and("paramkey", "=", paramKey).toArray();
    }
}
