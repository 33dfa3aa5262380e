/*
 * Loads mobile view objects from the OpenApi endpoint described by the plugin's OpenApiDataSource.
 * Search parameters come from the plugin, with blank values replaced by "*", and then either a
 * paged query or a plain invoke is sent. Each returned row map is converted into the mapping class
 * by a JSON round trip. getSingleData reuses the list path for query sources and otherwise maps
 * the single data object returned by invoke.
 */
package kd.scmc.msmob.mvccore;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.api.result.ApiQueryResult;
import kd.bos.openapi.common.result.OpenApiResult;
import kd.bos.openapi.common.util.OpenApiSdkUtil;

public class MobileApiUtils {

    private static final Log log = LogFactory.getLog(MobileApiUtils.class);

    /**
     * 从OpenApi中获取单据详情
     * @param t                 表单对象
     * @param resultHandler     转换OpenApi结果的处理器
     * @param resultTransformer 移动端结果转换
     * @param <T>               表单对象类型
     * @param <M>               移动端对象
     * @return                  移动端对象实例
     */
    public static <T extends IMobileApiSearch<M>, M> M getSingleData(
            T t, IMobileApiResultHandler<M> resultHandler, ApiResultTransformer<M> resultTransformer) {

        OpenApiDataSource datasourceConfig = t.getDatasourceConfig();
        // For query sources, a given transformer chooses the result. Otherwise zero rows give
        // null, one row gives that row, and more than one row throws a KDBizException naming the
        // address.
        if (datasourceConfig.isUseQuery()) {
            List<M> dataList = getDataListFromOpenApi(t);
            M vo;
            if (resultTransformer != null) {
                vo = resultTransformer.transformResult(dataList);
            } else {
                if (dataList.isEmpty()) {
                    vo = null;
                } else {
                    if (dataList.size() > 1) {
                        throw new KDBizException(
                                String.format(ResManager.loadKDString("接口“%s”返回了多条数据。", "Exception_openapi_data_too_many",
                                                "scmc-msmob-form", new Object[0]),
                                        datasourceConfig.getAddress()));
                    }
                    vo = dataList.get(0);
                }
            }
            if (resultHandler != null) {
                // The result handler is only called on this query path; the invoke path below
                // returns without calling it.
                resultHandler.handle(vo);
            }
            return vo;
        }

        String address = datasourceConfig.getAddress();
        MobileSearchParameter parameter = getParameterMap(t);

        // The configured address is mapped to a URL first, and a failed status is turned into a
        // KDBizException carrying the API's message.
        OpenApiResult result = OpenApiSdkUtil.invoke(UrlMappingUtils.getUrl(address), parameter);
        if (!result.isStatus()) {
            throw new KDBizException(result.getMessage());
        }
        Object data = result.getData();
        Class<M> mappingClass = datasourceConfig.getMappingClass();

        // The untyped data is serialized and deserialized so that it becomes an instance of the
        // mapping class.
        return JsonUtils.deserialize(JsonUtils.serialize(data), mappingClass);
    }

    public static <T extends IMobileApiSearch<M>, M> M getSingleData(
            T t, IMobileApiResultHandler<M> resultHandler) {
        return getSingleData(t, resultHandler, null);
    }

    private static <P extends IMobileApiSearch, V> MobileSearchParameter getParameterMap(P p) {

        OpenApiDataSource datasourceConfig = p.getDatasourceConfig();
        Class<V> mappingClass = datasourceConfig.getMappingClass();

        MobileSearchParameter parameter = new MobileSearchParameter();
        // The plugin may fill the object it is given or return a different one; a null result
        // falls back to an empty parameter set.
        parameter = p.getApiSearchParameters(parameter);
        if (parameter == null) {
            parameter = new MobileSearchParameter();
        }

        handleQueryParameter(parameter);
        return parameter;
    }

    public static void handleQueryParameter(Map<String, Object> parameter) {
        // Values are replaced in place through the entry set. For example, {billno: "", org: 100}
        // becomes {billno: "*", org: 100}.
        parameter.entrySet().iterator().forEachRemaining(stringObjectEntry -> {
            Object value = stringObjectEntry.getValue();
            // 如果参数值为空，则默认无条件搜索
            if (value == null || value.equals("")) {
                stringObjectEntry.setValue("*");
            }
        });
    }

    /**
     * 从OpenApi中查询数据
     * <p>注意！此接口必须存在于OpenApi中</p>
     * @param p     对象的定义
     * @param <P>   对象
     * @param <V>   对象担当的实体类型
     * @return      查询结果对象集合
     */
    public static <P extends IMobileApiSearch, V> List<V> getDataListFromOpenApi(P p) {

        OpenApiDataSource<V> datasourceConfig = p.getDatasourceConfig();
        Class<V> mappingClass = datasourceConfig.getMappingClass();
        MobileSearchParameter parameter = getParameterMap(p);

        log.info("the search parameter is: " + JSON.toJSONString(parameter));

        // When the plugin marks the parameters as not searchable, an empty list is returned and no
        // request is sent.
        if (parameter != null && !parameter.isAllowSearch()) {
            return new ArrayList<V>();
        }

        List<V> voList;
        if (datasourceConfig.isUseQuery()) {
            // Only the first page of up to 500 rows is requested.
            int pageSize = 500;
            int pageNo = 1;

            String address = datasourceConfig.getAddress();
            OpenApiResult result = OpenApiSdkUtil.query(UrlMappingUtils.getUrl(address), parameter, pageSize, pageNo);
            if (!result.isStatus()) {
                throw new KDBizException(result.getMessage());
            }
            // The query path casts the data directly, while the invoke path below checks the
            // result through MobileApiCRUDUtils and converts the data into ApiQueryResult by a
            // JSON round trip.
            ApiQueryResult data = (ApiQueryResult) result.getData();
            List<Map<String, Object>> rows = data.getRows();
            voList = new ArrayList<V>(rows.size());
            for (Map<String, Object> resultMap : rows) {
                String jsonString = JsonUtils.serialize(resultMap);
                V vo = JsonUtils.deserialize(jsonString, mappingClass);
                voList.add(vo);
            }
        } else {
            String address = datasourceConfig.getAddress();
            OpenApiResult result = OpenApiSdkUtil.invoke(UrlMappingUtils.getUrl(address), parameter);
            MobileApiCRUDUtils.checkOpenapiResultException(result);
            ApiQueryResult data = JsonUtils.deserialize(JsonUtils.serialize(result.getData()), ApiQueryResult.class);
            List<Map<String, Object>> rows = data.getRows();
            voList = new ArrayList<V>(rows.size());
            for (Map<String, Object> resultMap : rows) {
                String jsonString = JsonUtils.serialize(resultMap);
                V vo = JsonUtils.deserialize(jsonString, mappingClass);
                voList.add(vo);
            }
        }
        log.info("search result length: " + voList.size());

        return voList;
    }
}
