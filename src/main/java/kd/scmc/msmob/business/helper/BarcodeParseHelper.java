/*
 * Turns scanned code text into structured results. barcodeParse and the org-based qrCodeParse
 * first read four service-address parameters for the org. If ServiceAddressPojo reports them
 * irregular, the call fails. If they are complete, the code is dispatched to that remote business
 * service; otherwise it falls back to local parsing. The barcodeParse fallback splits a
 * pipe-separated string by two-letter prefixes and looks up material, location and warehouse
 * records. The qrCodeParse fallback runs the scan-parse extension point and checks that any entity
 * id it returns names existing metadata. The single-argument qrCodeParse instead uses the first
 * enabled parse-service config, by priority, whose regex matches.
 */
package kd.scmc.msmob.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.msmob.business.helper.scan.ICodeParse;
import kd.scmc.msmob.business.helper.scan.impl.CodeParseImpl;
import kd.scmc.msmob.common.enums.EnableStatusEnum;
import kd.scmc.msmob.common.utils.MetaUtils;
import kd.scmc.msmob.pojo.BarcodeParseResult;
import kd.scmc.msmob.pojo.Property;
import kd.scmc.msmob.pojo.PropertyValue;
import kd.scmc.msmob.pojo.QrCodeResult;
import kd.scmc.msmob.pojo.ServiceAddressPojo;

/**
 * 条码解析帮助类
 */
public class BarcodeParseHelper {
    private static final Log LOG = LogFactory.getLog(BarcodeParseHelper.class);
    private static final String SERVICE_ADDRESS = "serviceaddress";
    /**
     * Every service-parameter read in this class uses this app id together with view type "15".
     */
    private static final String APP_ID_MS_MOB = "1RK5G4E0=Y55";

    /**
     * 条码解析，业务参数中配置了微服务地址时调用该服务，否则使用默认解析
     * @param barCode 解析的内容
     * @param orgId 业务组织Id
     * @return 解析结果
     */
    public static BarcodeParseResult barcodeParse(String barCode, Long orgId) {
        // cloudid, appid, servicename and methodname are read as four separate parameters for this
        // org.
        ServiceAddressPojo serviceAddress = getCompleteServiceAddress(orgId);
        // This check runs before isComplete, so an irregular address throws. It never reaches the
        // remote service or the default parser.
        if(serviceAddress.isIrregularity()){

            String errMsg =ResManager.loadKDString("\u5fae\u670d\u52a1\u5730\u5740\u586b\u5199\u4e0d\u5b8c\u6574\uff0c\u8bf7\u68c0\u67e5\u3002","BarcodeParseHelper_1","scmc-msmob-form");
            throw new KDBizException(errMsg);
        }
        // 业务参数中配置了微服务地址的处理
        if(serviceAddress.isComplete()){
            // The remote method gets the raw code as its only argument. Its return value is cast
            // to BarcodeParseResult, so the configured service must return that type.
            return (BarcodeParseResult) DispatchServiceHelper.invokeBizService(serviceAddress.getCloudId(),
                    serviceAddress.getAppId(), serviceAddress.getServiceName(),serviceAddress.getMethodName(),
                    new Object[] { barCode});
        }
        // 默认解析
        return barcodeParse(barCode);
    }

    public static ServiceAddressPojo getCompleteServiceAddress(Long orgId) {
        // Each value is cast to String, so each parameter must be stored as text or be null.
        String cloudId = (String) getServiceParameter(orgId,"cloudid");
        String appId = (String) getServiceParameter(orgId,"appid");
        String serviceName = (String) getServiceParameter(orgId,"servicename");
        String methodName = (String) getServiceParameter(orgId,"methodname");
        return new ServiceAddressPojo(cloudId,appId,serviceName,methodName);
    }

    public static QrCodeResult qrCodeParse(String barCode) {
        QrCodeResult qrCodeResult = new QrCodeResult();
        // Blank input is rejected before any config is loaded.
        if (StringUtils.isBlank(barCode)) {
            throw new KDBizException(ResManager.loadKDString("\u626b\u63cf\u7ed3\u679c\u4e3a\u7a7a\u3002","BarcodeParseHelper_2","scmc-msmob-form"));
        }
        // 只获取启用中的
        QFilter qFilter = new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue());
        // Enabled configs are loaded ordered by the priority field. When several conditions match,
        // the earlier row wins.
        DynamicObject[] parsingServiceConfigs = BusinessDataServiceHelper.load("msmob_parseserviceconfig",
                "number,condition,cloudid,appid,servicename,methodname", new QFilter[]{qFilter},"priority");
        boolean parseSuccess = false;
        for (DynamicObject parsingServiceConfig : parsingServiceConfigs) {
            // 为空则无条件，获取第一个
            String condition = (String) parsingServiceConfig.get("condition");
            // The condition is a Java regex that must match the whole code, because String.matches
            // is used. For example, the condition \d+ matches 12345 but not A123. A blank
            // condition matches any code.
            if (StringUtils.isBlank(condition) || barCode.matches(condition)) {
                qrCodeResult = getQrCodeResult(parsingServiceConfig, barCode);
                parseSuccess = true;
                // Only the first matching config is tried. If its service fails, the exception
                // propagates instead of the next config being tried.
                break;
            }
        }
        if (parseSuccess) {
            return qrCodeResult;
        } else {
            // Thrown when there are no enabled configs or none of them matches.
            throw new KDBizException(ResManager.loadKDString("\u89e3\u6790\u5931\u8d25\uff0c\u6ca1\u6709\u7b26\u5408\u7684\u89e3\u6790\u670d\u52a1\u3002","BarcodeParseHelper_3","scmc-msmob-form"));
        }
    }

    private static ServiceAddressPojo getCompleteServiceAddress(DynamicObject parsingServiceConfig){
        String cloudId = (String) parsingServiceConfig.get("cloudid");
        String appId = (String) parsingServiceConfig.get("appid");
        String serviceName = (String) parsingServiceConfig.get("servicename");
        String methodName = (String) parsingServiceConfig.get("methodname");
        return new ServiceAddressPojo(cloudId,appId,serviceName,methodName);
    }

    private static QrCodeResult getQrCodeResult(DynamicObject parsingServiceConfig, String barCode) {
        ServiceAddressPojo serviceAddress = getCompleteServiceAddress(parsingServiceConfig);
        // An incomplete address on a matching config is an error naming that config's number; it
        // is not skipped.
        if(serviceAddress.isComplete()){
            try {
                return (QrCodeResult) DispatchServiceHelper.invokeBizService(serviceAddress.getCloudId(),
                        serviceAddress.getAppId(), serviceAddress.getServiceName(),serviceAddress.getMethodName(),
                        new Object[]{barCode});
            } catch (KDException e) {
                // Platform exceptions are rewrapped as business exceptions that keep only the
                // message.
                throw new KDBizException(e.getMessage());
            }

        }else {
            throw new KDBizException(String.format(ResManager.loadKDString("\u7f16\u7801\u4e3a\uff1a%s\u5fae\u670d\u52a1\u5730\u5740\u586b\u5199\u4e0d\u5b8c\u6574\uff0c\u8bf7\u68c0\u67e5\u3002","BarcodeParseHelper_4","scmc-msmob-form"),parsingServiceConfig.getString("number")));
        }
    }

    /**
     * 条码解析，业务参数中配置了微服务地址时调用该服务，否则使用扩展点条码解析
     * @param barCode 条码内容
     * @param orgId 业务组织id
     * @return 解析结果
     */
    public static QrCodeResult qrCodeParse(String barCode, Long orgId) {
        ServiceAddressPojo serviceAddress = getCompleteServiceAddress(orgId);


        if(serviceAddress.isIrregularity()){
            String errMsg =ResManager.loadKDString("\u5fae\u670d\u52a1\u5730\u5740\u586b\u5199\u4e0d\u5b8c\u6574\uff0c\u8bf7\u68c0\u67e5\u3002","BarcodeParseHelper_1","scmc-msmob-form");
            throw new KDBizException(errMsg);
        }
        // 业务参数中配置了微服务地址的处理
        if(serviceAddress.isComplete()){
            LOG.info("\u5f00\u59cb\u8c03\u7528\u79fb\u52a8\u670d\u52a1\u4e2d\u914d\u7f6e\u7684\u6761\u7801\u670d\u52a1\u63a5\u53e3");
            // On this path the remote method must return a HashMap. The map is logged and then
            // mapped field by field onto a QrCodeResult.
            HashMap<String, Object> resultMap = (HashMap<String, Object>)DispatchServiceHelper.invokeBizService(serviceAddress.getCloudId(),
                    serviceAddress.getAppId(), serviceAddress.getServiceName(),serviceAddress.getMethodName(),
                    new Object[] { barCode});
            LOG.info("\u8c03\u7528\u79fb\u52a8\u670d\u52a1\u4e2d\u7684\u914d\u7f6e\u7684\u6761\u7801\u670d\u63a5\u53e3\u7ed3\u679c --> " + resultMap);
            return convertToResult(resultMap);
        }

        // 多扩展点条码解析结果接口
        QrCodeResult result = new QrCodeResult();
        // The proxy is built over the default CodeParseImpl for the extension point
        // mpscmm.msmob.extension.scan.parse. The callback fills result in place, and its own
        // return value is ignored.
        CodeParseImpl codeParseImpl = new CodeParseImpl();
        PluginProxy<ICodeParse> pluginProxy  = PluginProxy.create(codeParseImpl, ICodeParse.class, "mpscmm.msmob.extension.scan.parse", null);
        pluginProxy.callReplaceIfPresent((pluginInstance) -> {
            pluginInstance.codeParse(orgId, barCode, result);
            return null;
        });

        // 解析结果：检查获取到的实体编码是否为空,如果不为空,则查看是否存在该实体
        String entityId = result.getEntityId();

        // Only a non-empty entity id is checked against metadata; an empty one is returned
        // unchanged.
        if(StringUtils.isNotEmpty(entityId)){
            if(!MetaUtils.isExistsMeta(entityId)){
                String errMsg = String.format(ResManager.loadKDString("\u89e3\u6790\u7ed3\u679c\u6709\u8bef\uff0c\u627e\u4e0d\u5230\u7f16\u7801\u4e3a\u201c%s\u201d\u7684\u5143\u6570\u636e\u3002","BarcodeParseHelper_notExists","scmc-msmob-form"),entityId);
                throw new KDBizException(errMsg);
            }

        }
        // result 由 codeParse 方法填充
        return result;

    }

    /**
     * 返回map转QrCodeResult对象
     * @param map 服务返回结果
     * @return 解析结果
     */
    public static QrCodeResult convertToResult(Map<String, Object> map) {
        QrCodeResult result = new QrCodeResult();

        // Each key is copied only when it is present, and success defaults to false. Values are
        // cast directly, so success must be a Boolean, pkValue a Long, and attributes a Map.
        result.setSuccess(map.get("success") != null ? (boolean)map.get("success") : Boolean.FALSE.booleanValue());
        result.setQrCode(map.get("qrCode") != null ? (String)map.get("qrCode") : null);
        result.setPkValue(map.get("pkValue") != null ? (Long)map.get("pkValue") : null);
        result.setMessage(map.get("message") != null ? (String)map.get("message") : null);
        result.setCodeType(map.get("codeType") != null ? (String)map.get("codeType") : null);
        result.setEntityId(map.get("entityId") != null ? (String)map.get("entityId") : null);
        result.setAttributes(map.get("attributes") != null ? (Map<String, Object>)map.get("attributes") : null);
        return result;
    }

    public static Object getServiceAddress(Long orgId){
        // Reads the single serviceaddress parameter. The parsing paths in this class use the four
        // separate parameters from getServiceParameter instead.
        return AppParameterHelper.getAppParameter(APP_ID_MS_MOB,"15",orgId,SERVICE_ADDRESS);
    }

    public static Object getServiceParameter(Long orgId,String parameterName){
        return AppParameterHelper.getAppParameter(APP_ID_MS_MOB,"15",orgId,parameterName);
    }


    /**
     * 调用方法示例
     * BarcodeParseResult barcodeParseResult = BarcodeParseHelper.barcodeParse("mc002|lc0011|nu33|wc0243");
     * 根据编码前缀查询物料、仓位、仓库数据或取数量
     */
    public static BarcodeParseResult barcodeParse(String code) {
        // The result always carries a list, possibly empty; an empty or null code returns it with
        // no data.
        BarcodeParseResult result = new BarcodeParseResult();
        List<Property> data = new ArrayList<>(6);
        //扫码解析的范例：encode = "mc002|lc0011|nu33|wc0243";
        if(StringUtils.isEmpty(code)){
            result.setData(data);
            return result;
        }
        // Splits on a literal pipe. A segment shorter than 2 characters has no prefix and is
        // skipped.
        String[] split = code.split("\\|");
        // For mc002|lc0011|nu33|wc0243, the result has four properties in segment order: material
        // 002, location 0011, qty 33 and warehouse 0243. A segment with any other prefix adds
        // nothing.
        for(String number : split) {
            if(number.length() < 2) {
                continue;
            }
            //从第三位截取字符开始后面的
            String substring = number.substring(2);
            // The material lookup is by the master's number. The id comes from the inventory-info
            // record, while the name and number come from its master.
            if(number.startsWith("mc")) {
                Property prop = new Property();
                prop.setPropertyType("material");
                DynamicObject materialInventory = BusinessDataServiceHelper.loadSingle("bd_materialinventoryinfo", "id,name,number,masterid.name,masterid.number",
                        new QFilter[] {new QFilter("masterid.number","=",substring)});
                PropertyValue value = new PropertyValue();
                // If no record is found, the property is still added with an empty PropertyValue,
                // so each recognized segment adds exactly one entry.
                if(materialInventory != null) {
                    long id = materialInventory.getLong("id");
                    DynamicObject masterId = materialInventory.getDynamicObject("masterid");
                    value.setId(id);
                    value.setName(masterId.getString("name"));
                    value.setNumber(masterId.getString("number"));
                }
                prop.setPropertyValue(value);
                data.add(prop);
            }
            if(number.startsWith("lc")) {
                Property prop = new Property();
                prop.setPropertyType("location");
                // The location is matched by its own number, with the prefix removed.
                DynamicObject location = BusinessDataServiceHelper.loadSingle("bd_location", "id,name,number",
                        new QFilter[] {new QFilter("number","=",substring)});
                PropertyValue value = new PropertyValue();
                if(location != null) {
                    long id = location.getLong("id");
                    value.setId(id);
                    value.setName(location.getString("name"));
                    value.setNumber(location.getString("number"));
                }
                prop.setPropertyValue(value);
                data.add(prop);
            }
            if(number.startsWith("wc")) {
                Property prop = new Property();
                prop.setPropertyType("warehouse");
                // The warehouse is matched by its own number, with the prefix removed.
                DynamicObject warehouse = BusinessDataServiceHelper.loadSingle("bd_warehouse", "id,name,number",new QFilter[]
                        {new QFilter("number","=",substring)});
                PropertyValue value = new PropertyValue();
                if(warehouse != null) {
                    long id = warehouse.getLong("id");
                    value.setId(id);
                    value.setName(warehouse.getString("name"));
                    value.setNumber(warehouse.getString("number"));
                }
                prop.setPropertyValue(value);
                data.add(prop);
            }
            // There is no lookup for this prefix: the text after it is stored as the qty data, so
            // nu33 gives data 33.
            if(number.startsWith("nu")) {
                Property prop = new Property();
                prop.setPropertyType("qty");
                PropertyValue value = new PropertyValue();
                value.setName("qty");
                value.setData(substring);
                prop.setPropertyValue(value);
                data.add(prop);
            }


        }
        result.setData(data);
        return result;
    }


}
