/*
 * Builds a small style map from up to three color strings, storing each one that is present under
 * a short key and leaving absent ones out.
 */
package kd.scmc.msmob.mvccore;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;

public class StyleUtils {
    /**
     * 返回结构为（只包含非空的颜色值）：
     * {
     *     "bc":"颜色值",
     *     "fc":"颜色值",
     *     "borc":"颜色值"
     * }
     */
    public static Map<String, Object> getColorMap(String backgroundColor, String foreColor, String borderColor) {
        // A new HashMap is returned on each call, never null. For example, getColorMap("#FF0000",
        // null, null) yields {"bc":"#FF0000"}, and three missing colors yield an empty map.
        Map<String, Object> map = new HashMap<>();
        if (StringUtils.isNotEmpty(backgroundColor)) {
            map.put("bc", backgroundColor);
        }
        if (StringUtils.isNotEmpty(foreColor)) {
            map.put("fc", foreColor);
        }
        if (StringUtils.isNotEmpty(borderColor)) {
            map.put("borc", borderColor);
        }
        return map;
    }
}
