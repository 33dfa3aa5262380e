/*
 * Holds key names for the mobile home page setting entity and its card data, org, menu and bill
 * parameters.
 */
package kd.scmc.msmob.common.consts;

/**
 * 移动APP首页配置常量
 */
public class AppHomeSettingConst {
    /** 移动组织首页配置实体 */
    public static final String MOB_HOMEPAGE_SETTING = "mob_homepage_setting";
    /** 用户设置控件 */
    public static final String CUSTOM_CONTROL_KEY = "usersetting";

    public static final String CARD_DATA = "cardData";

    public static final String ORG_ID = "orgId";
    public static final String MENU_KEY = "mblockmenuap";
    public static final String BILL_KEY = "billKey";
}
