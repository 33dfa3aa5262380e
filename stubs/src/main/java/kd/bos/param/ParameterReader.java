// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.param;

import java.util.List;
import java.util.Map;

import kd.bos.entity.param.ParamPublishObject;

/** Reads parameters: user settings per form and key, system parameter objects and app parameters by org. */
public class ParameterReader {

    /** The user's setting stored under the form and key, or null. */
    public static String getUserCustParameter(long userId, String formId, String paramKey) {
        throw new UnsupportedOperationException("ParameterReader.getUserCustParameter");
    }

    /** The published parameter object of the parameter form, or null. */
    public static ParamPublishObject getParameterObject(String appId, String formId) {
        throw new UnsupportedOperationException("ParameterReader.getParameterObject");
    }

    /** All parameters of the app for each org: org id (as text) to parameter key to value. */
    public static Map<String, Map<String, Object>> loadBatchSystemParameterByOrg(String cloudId, String appId,
            String viewType, List<Long> orgIds, long unitId) {
        throw new UnsupportedOperationException("ParameterReader.loadBatchSystemParameterByOrg");
    }
}
