/*
 * Holds the names of custom parameters passed between mobile forms.
 */
package kd.scmc.msmob.common.consts;

/**
 * @description： 自定义参数常量
 *
 */
public class CustomParamConst {

    /** 组织ID **/
    public static final String ORG_ID = "orgid";

    public static final String IS_FROM_LIST = "isFromList";

    public static final String RESCAN = "rescan";

    public static final String MY_LOCK = "myLock";
}
