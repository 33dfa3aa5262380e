// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper;

/** Calls a micro-service of an app by cloud, app, service and method name. */
public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... params) {
        throw new UnsupportedOperationException("DispatchServiceHelper.invokeBizService");
    }
}
