/*
 * Hex colour triples of foreground, background and border for the green, blue and grey status
 * styles.
 */
package kd.scmc.msmob.common.consts;

/**
 * description 前端样式
 */
public class StyleConst {


    //业务状态 -> 绿色
    public final static String FORE_COLOR_BIZ_GREEN = "#1BA854";
    /**
     * Each colour is a #RRGGBB string; in every triple, the background is the lightest of the
     * three.
     */
    public final static String BACK_COLOR_BIZ_GREEN = "#F2FFF5";
    public final static String BORDER_COLOR_BIZ_GREEN = "#6DD18E";

    //已初始化 -> 蓝色
    public final static String FORE_COLOR_BIZ_BLUE = "#276FF5";
    public final static String BACK_COLOR_BIZ_BLUE = "#F2F9FF";
    public final static String BORDER_COLOR_BIZ_BLUE = "#85B8FF";

    //未初始化、未启动 -> 灰色
    public final static String FORE_COLOR_BIZ_GREY = "#999999";
    public final static String BACK_COLOR_BIZ_GREY = "#FAFAFA";
    public final static String BORDER_COLOR_BIZ_GREY = "#D9D9D9";
}
