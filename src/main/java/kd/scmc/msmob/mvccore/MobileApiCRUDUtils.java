/*
 * Helpers for calling OpenAPI save and submit endpoints from a mobile form. addOperationParameter
 * copies the cached page JSON and the mapping class name into an operation's options. callCRUDApi
 * sends an object as a map and checks the result. checkOpenapiResultException turns a failed
 * result into a business exception. The cached JSON is read from the page cache under the same key
 * the data-change listener writes.
 */
package kd.scmc.msmob.mvccore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.api.result.ApiSaveItemData;
import kd.bos.openapi.api.result.ApiSaveResult;
import kd.bos.openapi.api.result.ApiSaveRowErrorData;
import kd.bos.openapi.api.result.ApiSubmitResult;
import kd.bos.openapi.common.result.OpenApiResult;
import kd.bos.openapi.common.util.OpenApiSdkUtil;
import kd.scmc.msmob.mvccore.constant.MobileApiConstants;

public class MobileApiCRUDUtils {

    private static final Log log = LogFactory.getLog(MobileApiCRUDUtils.class);

    /**
     * Meant for a before-operation event; the plugin must be both a form plugin and a search
     * provider, so the cache and the data source come from the same object.
     */
    public static <P extends AbstractFormPlugin & IMobileApiSearch> void addOperationParameter(P plugin, BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();

        String operateKey = formOperate.getOperateKey();

        String pcEntityCacheStr = plugin.getPageCache().getBigObject(MobileApiConstants.API_PAGE_CACHE_KEY);

        //放进form operation option中
        OperateOption option = formOperate.getOption();
        // Passes the whole cached object JSON to the operation under the same key that the page
        // cache uses.
        option.setVariableValue(MobileApiConstants.API_PAGE_CACHE_KEY, pcEntityCacheStr);

        OpenApiDataSource openApiDataSource = plugin.getDatasourceConfig();
        // A missing data source or address stops the operation with a localized error before any
        // mapping class is recorded.
        if (openApiDataSource == null || openApiDataSource.getAddress() == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("OPENAPI接口地址为空。",
                    "Exception_openapi_address_not_found", "scmc-msmob-form")));
        } else {
            Class mappingClass = openApiDataSource.getMappingClass();
            option.setVariableValue(MobileApiConstants.API_MAPPING_CLASS_NAME, mappingClass.getName());
        }
    }


    /**
     * Returns quietly when the status is true and otherwise throws. For a save result, the row
     * messages of every item are joined with line breaks; for example, rows with "A" and "B" give
     * "A\nB". If no message is found, or the data is of another type, the result's own message is
     * used.
     */
    public static void checkOpenapiResultException(OpenApiResult apiResult) {
        Object resultData = apiResult.getData();
        if (!apiResult.isStatus()) {
            List<String> errorMessages = new ArrayList<>();
            if (resultData instanceof ApiSaveResult) {
                ApiSaveResult apiSaveResult = (ApiSaveResult) resultData;
                List<ApiSaveItemData> apiSaveItemDataList = apiSaveResult.getResult();
                apiSaveItemDataList.forEach(
                        apiSaveItemData -> {
                            List<ApiSaveRowErrorData> errors = apiSaveItemData.getErrors();
                            errors.forEach(
                                    apiSaveRowErrorData -> {
                                        Set<String> rowMsg = apiSaveRowErrorData.getRowMsg();
                                        errorMessages.addAll(rowMsg);
                                    }
                            );
                        }
                );
            }
            if (errorMessages.isEmpty()) {
                throw new KDBizException(apiResult.getMessage());
            } else {
                throw new KDBizException(errorMessages.stream().collect(Collectors.joining("\n")));
            }
        }
    }

    /**
     * The object is serialized and read back as a HashMap, so the SDK receives plain maps, lists
     * and values. With wrap true, the map is nested under "data", for example {"data": {...}};
     * otherwise it is sent as the top-level parameters. A failed result throws before the method
     * returns.
     */
    public static OpenApiResult callCRUDApi(Object vo, String apiName, boolean wrap) {
        String jsonString = JsonUtils.serialize(vo);
        Map data = JsonUtils.deserialize(jsonString, HashMap.class);
        OpenApiResult result;
        if (wrap) {
            Map<String, Object> parameterMap = new HashMap<>();
            parameterMap.put("data", data);
            result = OpenApiSdkUtil.invoke(UrlMappingUtils.getUrl(apiName), parameterMap);
        } else {
            result = OpenApiSdkUtil.invoke(UrlMappingUtils.getUrl(apiName), data);
        }

        //请求结果校验 报错输出errormsg
        checkOpenapiResultException(result);

        Object resultData = result.getData();

        if (resultData instanceof ApiSaveResult) {
            List<ApiSaveItemData> saveItemData = ((ApiSaveResult) resultData).getResult();
            ApiSaveItemData apiSaveItemData = saveItemData.get(0);
            Object id = apiSaveItemData.getId();
        }

        if (resultData instanceof ApiSubmitResult) {
            ApiSubmitResult apiSubmitResult = (ApiSubmitResult) resultData;
            apiSubmitResult.getResult();
        }
        return result;
    }
}
