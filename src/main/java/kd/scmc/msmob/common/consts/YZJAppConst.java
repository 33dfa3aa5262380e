/*
 * Names of the app's method calls and their argument keys. They cover the custom popup, clipboard,
 * refresh, share and the generic app API call, with callback ids, menu items and share data
 * fields.
 */
package kd.scmc.msmob.common.consts;

/**
 * description 云之讯app
 *
 */
public class YZJAppConst {

    /**
     * 用户自定义弹出框标题
     */
    public static final String CREATE_POP = "createPop";

    /**
     * 方法标识
     */
    public static final String METHOD = "method";

    /**
     * 设置粘贴板
     */
    public static final String SET_CLIPBOARD_DATA = "setClipboardData";
    /**
     * 弹出框内容框构建完成后返回页面调用函数
     */
    public static final String POP_TITLE_CALL_BACK_ID = "popTitleCallBackId";
    /**
     * 刷新
     */
    public static final String REFRESH = "refresh";

    /**
     * 分享
     */
    public static final String SHARE = "share";

    /**
     * 链接
     */
    public static final String URL = "url";

    /**
     * 用户自定弹出框展示选项
     */
    public static final String ITEMS = "items";
    /**
     * 调用apk方法api
     */
    public static final String CALL_APP_API = "callAPPApi";
    /**
     * 参数
     */
    public static final String ARGS = "args";
    /**
     * Key of the callback id in call arguments; its text differs from POP_TITLE_CALL_BACK_ID.
     */
    public static final String CALL_BACK_ID = "callBackId";
    public static final String MENU_LIST = "menuList";

    /**
     * 用户自定义分享参数
     */
    public static final String SHARE_DATA = "shareData";
    public static final String APP_NAME = "appName";
    /**
     * Key for the web page url, a separate string from URL above, whose text is lowercase url.
     */
    public static final String WEBPAGE_URL = "webpageUrl";
    /**
     * 分享成功后采取操作
     */
    public static final String SHARE_CALL_BACK = "shareCallBack";
}
