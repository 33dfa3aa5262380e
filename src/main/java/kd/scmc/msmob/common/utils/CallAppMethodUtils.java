package kd.scmc.msmob.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.common.consts.YZJAppConst;

/**
 * 调用移动端（云之家）APP方法的工具类
 */
public final class CallAppMethodUtils {

    private CallAppMethodUtils() {
    }

    /**
     * 分享到APP
     * Sends the client command "callAPPApi" with method "share"; its args carry "shareData" with
     * the shared title (appName) and the page link (webpageUrl).
     * @param plugin 当前页面插件
     * @param webPageUrl 分享的页面链接
     * @param content 分享的标题内容
     */
    public static void shareToApp(AbstractFormPlugin plugin, String webPageUrl, String content) {
        // The command nests as METHOD plus ARGS, where ARGS holds SHARE_DATA, which holds the
        // title (APP_NAME) and link (WEBPAGE_URL).
        Map<String, Object> shareData = new HashMap<>(4);
        shareData.put(YZJAppConst.APP_NAME, content);
        shareData.put(YZJAppConst.WEBPAGE_URL, webPageUrl);

        Map<String, Object> args = new HashMap<>(4);
        args.put(YZJAppConst.SHARE_DATA, shareData);

        Map<String, Object> command = new HashMap<>(4);
        command.put(YZJAppConst.METHOD, YZJAppConst.SHARE);
        command.put(YZJAppConst.ARGS, args);
        // Needs the plugin's view; the command goes to the client of that page.
        plugin.getView().executeClientCommand(YZJAppConst.CALL_APP_API, command);
    }
}
