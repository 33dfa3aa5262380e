// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.parameter;

import kd.bos.entity.param.AppParam;

/** App parameters (per app, org view type and org) and public parameters. */
public class SystemParamServiceHelper {

    public static Object getAppParameter(String appId, String viewType, Long orgId, String key) {
        throw new UnsupportedOperationException("SystemParamServiceHelper.getAppParameter");
    }

    public static Object loadAppParameterFromCache(AppParam appParam, String key) {
        throw new UnsupportedOperationException("SystemParamServiceHelper.loadAppParameterFromCache");
    }

    public static Object loadPublicParameterFromCache(String key) {
        throw new UnsupportedOperationException("SystemParamServiceHelper.loadPublicParameterFromCache");
    }
}
