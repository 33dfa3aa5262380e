/*
 * Reads application parameters for a form or an app. Form-based lookups load the form's config,
 * treat its getAppId value as an app number, and turn that number into an app id through
 * BizAppServiceHelp. The owning business app's org function is passed as the view type, so a
 * parameter is read under that app's org view. Reads go either to the system-parameter service or
 * to its parameter cache, depending on the method. The two deprecated overloads do no lookup.
 */
package kd.scmc.msmob.business.helper;

import java.util.List;
import java.util.Map;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.param.ParameterReader;
import kd.bos.param.service.IParameterHelperService;
import kd.bos.service.ServiceSvcFactory;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class AppParameterHelper {

    /**
     * 通过单据标识获取单据所属应用的参数
     * @param formId 单据标识
     * @param orgId 业务组织
     * @param key 参数标识
     * @return 参数值
     */
    public static Object getAppParameterByFormId(String formId, Long orgId, String key) {
        // The config's getAppId value is passed on as an app number, not as an app id.
        FormConfig formConfig = FormMetadataCache.getFormConfig(formId);

        if(formConfig == null || formConfig.getAppId() == null) {
            return null;
        }

        // The owning app's org function becomes the view type; it is null when the app cannot be
        // found.
        String orgViewType = getBizAppOrgFuncByFormId(formId);
        return getAppParameterByAppNumber(formConfig.getAppId(), orgViewType, orgId, key);
    }

    /**
     * 获取单据所属业务应用
     * @param formId 单据标识
     * @return 业务应用
     */
    public static AppInfo getBizAppByFormId(String formId) {
        FormConfig formConfig = FormMetadataCache.getFormConfig(formId);
        if(formConfig == null || formConfig.getAppId() == null) {
            return null;
        }
        // The app number from the config is converted to an app id first, so the metadata cache
        // returns the business app that owns the form.
        return AppMetadataCache.getAppInfo(BizAppServiceHelp.getAppIdByAppNumber(formConfig.getAppId()));
    }


    public static String getBizAppOrgFuncByFormId(String formId) {
        AppInfo appInfo = getBizAppByFormId(formId);
        return appInfo == null ? null : appInfo.getOrgFunc();
    }

    /**
     * @deprecated 始终返回null
     */
    @Deprecated
    public static Object getAppParameterByFormId(String formId,String orgViewType, Long orgId, String key) {
        return null;
    }

    /**
     * @deprecated 始终返回null
     */
    @Deprecated
    public static Object getAppParameterByAppId(String appId, String orgViewType, Long orgId, String key) {
        return null;
    }

    public static Object getAppParameterByAppNumber(String appNumber, String orgViewType, Long orgId, String key) {
        String appId = BizAppServiceHelp.getAppIdByAppNumber(appNumber);
        // Unlike the getAppParameter overloads, this reads through the system-parameter service
        // rather than the cache.
        return SystemParamServiceHelper.getAppParameter(appId, orgViewType, orgId, key);
    }

    public static Object getAppParameter(String appId, String viewType, Long orgId, String key) {
        // The cache key is built from the app id, the view type and the org. Only the one
        // requested key is read from the cached parameter set.
        AppParam appParam = new AppParam(appId, viewType, orgId, 0L);
        return SystemParamServiceHelper.loadAppParameterFromCache(appParam, key);
    }

    public static Object getAppParameter(String formId, String key) {
        //取得表单配置信息
        FormConfig formConfig = FormMetadataCache.getFormConfig(formId);
        //应用Id
        String appId =  BizAppServiceHelp.getAppIdByAppNumber(formConfig.getAppId());
        //确定业务上下文，这里使用参数根组织
        long orgId = ((IParameterHelperService) ServiceSvcFactory.getService(IParameterHelperService.class)).getParamRootOrgId();
        // This AppParam carries no view type, unlike the four-argument overload.
        AppParam appParam = new AppParam(appId,Long.valueOf(orgId));


        return SystemParamServiceHelper.loadAppParameterFromCache(appParam, key);
    }

    /*
     *根据单据标识批量获取单据所属应用的参数
     * @param formId 单据标识
     * @param orgIds 业务组织
     * @return 应用参数
     */
    public static Map<String, Map<String, Object>> getBatchAppParameterByFormId(String formId, List<Long> orgIds){
        FormConfig formConfig = FormMetadataCache.getFormConfig(formId);

        if(formConfig == null || formConfig.getAppId() == null) {
            return null;
        }
        // The view type and app id are found the same way as in getAppParameterByFormId.
        String viewType =  AppParameterHelper.getBizAppOrgFuncByFormId(formId);
        String appId = BizAppServiceHelp.getAppIdByAppNumber(formConfig.getAppId());

        // All orgIds are loaded in one call, and the nested map is returned as ParameterReader
        // builds it.
        return ParameterReader.loadBatchSystemParameterByOrg(null,appId,viewType,orgIds,0L);
    }
}
