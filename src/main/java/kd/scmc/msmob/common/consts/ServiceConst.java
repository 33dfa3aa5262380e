/*
 * Parameter keys naming the cloud id, app id, service name and method name of a service call.
 */
package kd.scmc.msmob.common.consts;

public class ServiceConst {

    /**
     * 云ID
     */
    public static final String CLOUD_ID = "cloudid";
    /**
     * 应用ID
     */
    public static final String APP_ID = "appid";
    /**
     * 调用服务
     */
    public static final String SERVICE_NAME = "servicename";
    /**
     * 服务方法
     */
    public static final String METHOD_NAME = "methodname";


}
