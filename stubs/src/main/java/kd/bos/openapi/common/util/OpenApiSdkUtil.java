// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.openapi.common.util;

import java.util.Map;

import kd.bos.openapi.common.result.OpenApiResult;

/** Calls open APIs of the host by url. */
public class OpenApiSdkUtil {

    public static OpenApiResult invoke(String url, Map<String, Object> params) {
        throw new UnsupportedOperationException("OpenApiSdkUtil.invoke");
    }

    /** Calls a query API; the result's data is an ApiQueryResult holding page pageNo (from 1). */
    public static OpenApiResult query(String url, Map<String, Object> params, int pageSize, int pageNo) {
        throw new UnsupportedOperationException("OpenApiSdkUtil.query");
    }
}
