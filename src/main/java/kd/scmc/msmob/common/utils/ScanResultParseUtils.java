/*
 * Routes a scanned barcode to a result page. The code is parsed by BarcodeParseHelper, and its
 * type is matched against an enabled, audited code family. An enabled, audited scan-result
 * configuration for that family then names the page to open. Each failed step opens a different
 * fallback mobile page through PageUtils.showFormPage, and missing page metadata raises an error
 * notification instead. On success, the parse result and type go into the custom parameters, and
 * the serialized configuration is stored in the view's page cache under "scanResultConfig".
 */
package kd.scmc.msmob.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.business.helper.BarcodeParseHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.common.consts.EntityMobConst;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.common.enums.EnableStatusEnum;
import kd.scmc.msmob.pojo.QrCodeResult;

public class ScanResultParseUtils {

    /**
     * 扫码结果解析，根据各码类型单据配送跳转
     * @param view 当前页面视图
     * @param barCode 扫码结果
     * @param orgId 当前组织id
     * @param closeCallBack
     */
    public static void scanResultParseByType(IFormView view, Object barCode, Long orgId, CloseCallBack closeCallBack) {
        // The org id is added first, so each fallback page that receives customParams also gets
        // it; the no-result pages receive null instead.
        Map<String, Object> customParams = new HashMap<>(4);
        customParams.put("orgid", orgId);
        // 1、未识别的条码跳转页面
        if (barCode == null || StringUtils.isBlank(barCode)) {
            PageUtils.showFormPage(view, EntityMobConst.MSMOB_SCAN_NO_RESULT, null, closeCallBack);
            return;
        }
        String code = String.valueOf(barCode);
        // 二维码解析，匹配出码类型
        QrCodeResult result = BarcodeParseHelper.qrCodeParse(code);

        if (result == null) {
            // 1、（无法解析）未识别的条码跳转页面
            PageUtils.showFormPage(view, EntityMobConst.MSMOB_SCAN_NO_RESULT, null, closeCallBack);
            return;
        }

        if (!result.isSuccess()) {
            // 2、（解析错误提示）
            String message = result.getMessage();
            String tip = ResManager.loadKDString("扫描解析失败，失败原因。", "ScanResultParseUtils_3", "scmc-msmob-form");
            customParams.put("scanResultTips", tip);
            customParams.put("scanResultMessage", message);
            // The failure page receives both the localized tip and the parser's own message and is
            // opened without the close callback.
            PageUtils.showFormPage(view, EntityMobConst.MSMOB_SCAN_UNDEFINED, customParams, null);
            return;
        }

        String type = result.getCodeType();
        if (StringUtils.isBlank(type)) {
            // 3、（扫码内容为未定义条码）
            customParams.put("scanResultMessage", code);
            String tip = ResManager.loadKDString("以下扫码内容为未定义条码，请谨慎使用。","ScanResultParseUtils_2", "scmc-msmob-form");
            customParams.put("scanResultTips", tip);
            PageUtils.showFormPage(view, EntityMobConst.MSMOB_SCAN_UNDEFINED, customParams, null);
            return;
        }



        // 4、定义码类型，匹配到码族，判断是否在码族内定义
        QFilter familyFilter = new QFilter("number", "=", type.trim());
        familyFilter.and("enable", "=", EnableStatusEnum.ENABLE.getValue());
        familyFilter.and("status", "=", BillStatusEnum.AUDIT.getValue());
        DynamicObject skillFamily = BusinessDataServiceHelper.loadSingle(EntityMobConst.MSMOB_SKILL_FAMILY, familyFilter.toArray());
        // A type with no enabled, audited family is treated the same as a blank type and opens the
        // undefined-code page with the raw code.
        if (skillFamily == null) {
            //（扫码内容为未定义条码）
            customParams.put("scanResultMessage", code);
            String tip = ResManager.loadKDString("以下扫码内容为未定义条码，请谨慎使用。","ScanResultParseUtils_2", "scmc-msmob-form");
            customParams.put("scanResultTips", tip);
            PageUtils.showFormPage(view, EntityMobConst.MSMOB_SCAN_UNDEFINED, customParams, null);
            return;
        }

        // The configuration is found through the family's number using the same trimmed type, not
        // the family object loaded above.
        QFilter configFilter = new QFilter("skill_family.number", "=", type.trim());
        configFilter.and("enable", "=", EnableStatusEnum.ENABLE.getValue());
        configFilter.and("status", "=", BillStatusEnum.AUDIT.getValue());

        // 5、根据码各码类型，判断是否有配置有效的单据，有则配置跳转参数，页面跳转，无则提示，参数为配置参数
        DynamicObject resultsConfig = BusinessDataServiceHelper.loadSingle(EntityMobConst.MSMOB_SCAN_RESULT_CFG, configFilter.toArray());
        // A missing configuration and a configuration without a result page both open the
        // not-configured page, and this is the only fallback here that keeps the close callback.
        if (resultsConfig == null || resultsConfig.getDynamicObject("resultpage") == null) {
            // 6、（无单据配置）
            PageUtils.showFormPage(view, EntityMobConst.MSMOB_SCAN_NOT_CFG, customParams, closeCallBack);
            return;
        }
        DynamicObject pageDyn = resultsConfig.getDynamicObject("resultpage");
        String pageNumber = pageDyn.getString("number");
        // The page's metadata is checked before opening, so a configured but removed page shows an
        // error notification instead of a failed form.
        if (!MetaUtils.isExistsMeta(pageNumber)) {
            String errMsg = String.format(ResManager.loadKDString("页面元数据“%s”不存在，可能已经被删除，请检查。",
                    "DataSourceConfigServiceImpl_notExists", "scmc-msmob-form"), pageNumber);
            view.showErrorNotification(errMsg);
            return;
        }
        // 7、有数据配置
        customParams.put("scanResultData", JSON.toJSONString(result));
        customParams.put("scanResultType", type);
        String entityToString = EntityCacheHelper.serializeFromEntityToString(resultsConfig);
        // The configuration is cached on the current view before the result page is opened.
        view.getPageCache().put("scanResultConfig",entityToString);
        // The result page is opened without the close callback.
        PageUtils.showFormPage(view, pageNumber, customParams, null);
    }
}
