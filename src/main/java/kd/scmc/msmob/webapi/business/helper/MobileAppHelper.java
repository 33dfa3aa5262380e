/*
 * Builds the mobile app shortcuts shown to the current user, chosen by the user's type code.
 * getAppEntryInfoList looks that code up once and passes it to the employee adder and then the
 * supplier adder, which append to one shared list in that order. Each entry combines a form URL,
 * an icon URL and a display name from the three private builders.
 */
package kd.scmc.msmob.webapi.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppInfo;
import kd.bos.url.UrlService;
import kd.scmc.msmob.business.helper.AppParameterHelper;
import kd.scmc.msmob.webapi.helper.UnitOrgHelper;
import kd.scmc.msmob.webapi.pojo.AppEntry;

import org.apache.commons.lang.StringUtils;

public class MobileAppHelper {

    /**
     * 获取APP列表
     */
    public static List<AppEntry> getAppEntryInfoList() {
        // A type code matched by neither adder, such as "400", yields an empty list; code "300"
        // matches both and gets all six entries, employee ones first.
        ArrayList<AppEntry> appEntryInfos = new ArrayList<>();
        RequestContext requestContext = RequestContext.get();
        long currUserId = requestContext.getCurrUserId();
        String userType = UnitOrgHelper.getCursUserBaseType(currUserId);
        addEmployeeApps(appEntryInfos, userType);
        addSupplierApps(appEntryInfos, userType);
        return appEntryInfos;
    }


    /**
     * 添加员工APP列表
     *
     * @param appEntryInfos
     * @param userType
     */
    private static void addEmployeeApps(ArrayList<AppEntry> appEntryInfos, String userType) {
        // Adds five entries, each opening a home page form by its key; the mall entry takes its
        // name from a localized resource string instead of the app registry.
        if ("100".equals(userType) || "300".equals(userType)) {
            appEntryInfos.add(new AppEntry(getUrl("mobpm_homepage_v4"),
                    getImageUrl("/icons/mobile/shortcut_entrance/moblie_ydcg_40_40.png"),
                    getAppName("mobpm_homepage_v4")));
            appEntryInfos.add(new AppEntry(getUrl("mobsm_apphome_new"),
                    getImageUrl("/icons/mobile/shortcut_entrance/moblie_ydxs_40_40.png"),
                    getAppName("mobsm_apphome_new")));
            appEntryInfos.add(new AppEntry(getUrl("mobim_homepage_v4"),
                    getImageUrl("/icons/mobile/shortcut_entrance/moblie_ydkc_40_40.png"),
                    getAppName("mobim_homepage_v4")));
            String mallAppName = ResManager.loadKDString("采购商城", "MobileHomePageInfos_0", "scmc-msmob-form", new Object[0]);
            appEntryInfos.add(new AppEntry(getUrl("mobpur_mob_mal"), getImageUrl("/kingdee/scmc/images/mobile/icons/entrance/gylyd_cgsc_80_80.png"), mallAppName));
            appEntryInfos.add(new AppEntry(getUrl("mobpur_homepage_v4"),
                    getImageUrl("/kingdee/scmc/images/mobile/icons/entrance/gylyd_cgxt_80_80.png"),
                    getAppName("mobpur_homepage_v4")));
        }
    }


    /**
     * 添加供应商APP列表
     *
     * @param appEntryInfos
     * @param userType
     */
    private static void addSupplierApps(ArrayList<AppEntry> appEntryInfos, String userType) {
        // Adds one entry; with code "200" this is the whole list.
        if ("200".equals(userType) || "300".equals(userType)) {
            appEntryInfos.add(new AppEntry(getUrl("mobsp_apphomepage_new"),
                    getImageUrl("/kingdee/scmc/images/mobile/icons/entrance/gylyd_gysmh_80_80.png"),
                    getAppName("mobsp_apphomepage_new")));
        }
    }


    private static String getAppName(String homPageFormKey) {
        AppInfo appInfo = AppParameterHelper.getBizAppByFormId(homPageFormKey);
        // When no app is registered for the form key the name is an empty string, so the entry
        // still appears but without a label.
        return appInfo != null ? appInfo.getName().getLocaleValue() : "";
    }

    private static String getUrl(String homPageFormKey) {
        // Example: for "mobim_homepage_v4" this gives the domain context URL followed by
        // "/mobile.html?form=mobim_homepage_v4".
        return UrlService.getDomainContextUrl() + "/mobile.html?form=" + homPageFormKey;
    }


    private static String getImageUrl(String imageRelativeUrl) {
        if (StringUtils.isBlank(imageRelativeUrl)) {
            return "";
        }
        // Icons are prefixed with the mobile domain URL, unlike form links, which use the general
        // domain context URL.
        return UrlService.getMobileDomainContextUrl() + imageRelativeUrl;
    }

}
