/*
 * After the SQL scripts run, this one-time upgrade copies a cloud service setting held in a system
 * parameter into a new t_msmob_parseservice row, plus a zh_CN and a zh_TW language row. It skips
 * the work when a row numbered upgrade_data already exists, so a rerun inserts nothing. It also
 * skips when the parameter is missing or null, or when any of the four service keys is absent;
 * each skip reports success with the "is not need Upgrade" info. Only an exception during the
 * inserts returns an unsuccessful result.
 */
package kd.scmc.msmob.service.mservice.upgrade.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.common.consts.CodeParsingServiceConst;

/**
 * @Description 条码单据解析插件升级
 *
 */
public class BarcodeParseUpgradeImpl implements IUpgradeService {

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        DBRoute scmRoute = new DBRoute("scm");
        // 查询条码解析服务参数表数据
        String queryParseServiceParam = "select fid from t_msmob_parseservice where fnumber = 'upgrade_data'";
        DataSet generatedParseServiceDataSet = DB.queryDataSet(this.getClass().getName(), scmRoute,
                queryParseServiceParam);
        // The upgrade_data row created below serves as the marker that the migration has already
        // run.
        if (generatedParseServiceDataSet.hasNext()) {
            generatedParseServiceDataSet.close();
            Map<String, Object> resultMap = getNotUpgradedMap();
            return new UpgradeResult(resultMap);
        } else {
            generatedParseServiceDataSet.close();
        }

        DBRoute sysRoute = new DBRoute("sys");
        String querySysParam = "select fdata from t_bas_sysparameter where fparamid = '2NXUHR3W9H2D'";
        DataSet dataSet = DB.queryDataSet(this.getClass().getName(), sysRoute, querySysParam);
        if (dataSet == null) {
            Map<String, Object> resultMap = getNotUpgradedMap();
            return new UpgradeResult(resultMap);
        }
        if (dataSet.hasNext()) {
            Row row = dataSet.next();
            String data = row.getString("fdata");
            if (data == null) {
                dataSet.close();
                Map<String, Object> resultMap = getNotUpgradedMap();
                return new UpgradeResult(resultMap);
            }

            // 获取云服务标识配置信息
            Map<String, String> dataMap = SerializationUtils.fromJsonString(data, Map.class);
            String cloudId = dataMap.get("cloudid");
            String appId = dataMap.get("appid");
            String serviceName = dataMap.get("servicename");
            String methodName = dataMap.get("methodname");
            if (cloudId != null && appId != null && serviceName != null && methodName != null) {
                // 获取解析优先级最小的服务
                QFilter qFilter = new QFilter("priority", "is not null", null);
                DynamicObjectCollection lowPriorityConfig =
                        QueryServiceHelper.query(CodeParsingServiceConst.CODE_PARSE_SERVICE_CONFIG, "priority", qFilter.toArray(),
                                "priority desc", 1);
                // With no configured row, get(0) throws and the upgrade ends with an exception
                // instead of a result.
                int priority = lowPriorityConfig.get(0).getInt("priority");
                // This id is reused as fmasterid and as the fid of both language rows, which links
                // them to the main row.
                long id = DB.genLongId("t_msmob_parseservice");
                String insertSql = "insert into t_msmob_parseservice "
                        + "(fid,fnumber,fname,fcondition,fispreset,fpriority,fstatus,fenable,fcloudid,fappid,"
                        + "fservicename,fmethodname,fcreatorid,fcreatetime,fmodifierid,fmodifytime,fmasterid,fexplanation) values "
                        + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                Object[] params = buildParam(id, priority, cloudId, appId, serviceName, methodName);
                // Two ids are generated, one for each locale row, in the order consumed by
                // buildLanguageParams.
                String[] pkIds = DB.genStringIds("t_msmob_parseservice_l", 2);
                String insertLanguageSql = "insert into t_msmob_parseservice_l "
                        + "(fpkid,fid,flocaleid,fname,fexplanation) values "
                        + "(?,?,?,?,?)";
                List<Object[]> languageParams = buildLanguageParams(pkIds, id);
                // The parameter dataset is closed before the writes, because this branch returns
                // without reaching the close at the end.
                dataSet.close();
                try {
                    DB.execute(scmRoute, insertSql, params);
                    DB.executeBatch(scmRoute, insertLanguageSql, languageParams);
                } catch (Exception e) {
                    UpgradeResult result = new UpgradeResult();
                    result.setSuccess(false);
                    String message = "database execution failed,errorInfo" + e.getMessage();
                    result.setErrorInfo(message);
                    result.setLog(message);
                    return result;
                }
                Map<String, Object> resultMap = new HashMap<>(2);
                resultMap.put("info", "upgrade Success");
                resultMap.put("success", true);
                return new UpgradeResult(resultMap);
            }
        }
        dataSet.close();
        Map<String, Object> resultMap = getNotUpgradedMap();
        return new UpgradeResult(resultMap);
    }

    /**
     * 未升级返回map
     *
     * @return Map
     */
    private Map<String, Object> getNotUpgradedMap() {
        Map<String, Object> resultMap = new HashMap<>(2);
        resultMap.put("info", "is not need Upgrade");
        resultMap.put("success", true);
        return resultMap;
    }

    /**
     * 组建参数
     *
     * @return Object[]
     */
    private Object[] buildParam(long id, int priority, String cloudId, String appId, String serviceName,
            String methodName) {
        // Positions follow the insert column list one to one: fid, fnumber, fname, fcondition,
        // fispreset, fpriority, fstatus, fenable, the four cloud service fields, creator id and
        // time, modifier id and time, fmasterid, fexplanation.
        Object[] params = new Object[18];
        params[0] = id;
        // This number is what the existence check at the start of the upgrade queries, so it must
        // match that query.
        params[1] = "upgrade_data";
        params[2] = ResManager.loadKDString("码解析服务系统自动迁移创建", "BarcodeParseUpgradeImpl_0",
                "scmc-msmob-form", new Object[0]);
        // The condition and explanation columns receive a single space rather than null.
        params[3] = " ";
        params[4] = "0";
        params[5] = priority + 1;
        params[6] = "A";
        params[7] = "1";
        params[8] = cloudId;
        params[9] = appId;
        params[10] = serviceName;
        params[11] = methodName;
        // Creator and modifier are both set to user id 1, with the current time for both
        // timestamps.
        params[12] = 1L;
        params[13] = new Date();
        params[14] = 1L;
        params[15] = new Date();
        params[16] = id;
        params[17] = " ";
        return params;
    }

    /**
     * Position 0 uses the first generated id for zh_CN, and position 1 uses the second for zh_TW.
     */
    private List<Object[]> buildLanguageParams(String[] pkIds, long id) {
        List<Object[]> list = new ArrayList<>(2);
        list.add(buildLanguageParam(pkIds[0], id));
        list.add(buildOtherLanguageParam(pkIds[1], id));
        return list;
    }

    private Object[] buildLanguageParam(String pkId, long id) {
        Object[] params = new Object[5];
        params[0] = pkId;
        params[1] = id;
        params[2] = "zh_CN";
        params[3] = ResManager.loadKDString("码解析服务系统自动迁移创建", "BarcodeParseUpgradeImpl_0",
                "scmc-msmob-form", new Object[0]);
        params[4] = " ";
        return params;
    }

    /**
     * The zh_TW row loads its own resource key so the name is stored in traditional characters.
     */
    private Object[] buildOtherLanguageParam(String pkId, long id) {
        Object[] params = new Object[5];
        params[0] = pkId;
        params[1] = id;
        params[2] = "zh_TW";
        params[3] = ResManager.loadKDString("碼解析服務系統自動遷移創建", "BarcodeParseUpgradeImpl_1",
                "scmc-msmob-form", new Object[0]);
        params[4] = " ";
        return params;
    }
}
