/*
 * Splits inventory organizations by whether warehouse isolation is on, and for an isolated
 * organization limits the warehouse selection list to warehouses the current user may operate.
 * buildIsolateList reads the fwarehouseisolate flag from each organization's stored parameter
 * JSON. getCustomWarehouseF7Filter reads the same flag through AppParameterHelper and then calls
 * getWarehouseByUserIdAndOrgId. That method finds the user's operator ids, loads the warehouse
 * setups assigned to them, and adds every started warehouse of organizations that have no such
 * assignment. setWareHouseIsolateF7Filter puts the resulting id filter on a list show parameter.
 */
package kd.scmc.msmob.business.helper;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.data.ParameterHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.param.ParamPublishObject;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.param.ParameterReader;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 仓库隔离设置 后台处理类
 */
public class WareHouseIsolateHelper{

    /**
     * Appends to lists the caller owns and never clears them. An org goes to isolateOrgList when
     * its parameter JSON has fwarehouseisolate parsing as true, and each org in orgIds not already
     * in isolateOrgList goes to notIsolateOrgList. Example: orgIds [1,2,3] where only org 2 stores
     * {"fwarehouseisolate":"true"} gives isolate [2] and not-isolate [1,3]. If the parameter
     * object is null, all three go to not-isolate, and duplicate ids are copied as duplicates.
     */
    public static void buildIsolateList(List<Long> orgIds,List<Long> isolateOrgList,List<Long> notIsolateOrgList) {
        ParamPublishObject param = ParameterReader.getParameterObject(null, "=9Q86DR2P+Q");
        if(param != null) {
            DynamicObjectCollection sysParams  = ParameterHelper.queryAllOrgParams(orgIds, "05", param.getId());
            if(sysParams != null ){
                for(DynamicObject sysParam : sysParams) {
                    if(sysParam.get("fdata") != null) {
                        JSONObject sysParamJson = JSONObject.parseObject(sysParam.get("fdata").toString());
                        if(sysParamJson == null || sysParamJson.isEmpty()) {
                            continue;
                        }
                        String wareHouseIsolate = sysParamJson.getString("fwarehouseisolate");
                        // Boolean.parseBoolean is true only for the text "true" in any letter
                        // case; a missing key gives null and so false.
                        if (Boolean.parseBoolean(wareHouseIsolate)) {
                            isolateOrgList.add(sysParam.getLong("forgid"));
                        }
                    }
                }
            }
        }
        for(Long orgId :orgIds){
            if(!isolateOrgList.contains(orgId)){
                notIsolateOrgList.add(orgId);
            }
        }
    }


    public static Boolean setWareHouseIsolateF7Filter(String formId,
                                                DynamicObject org,
                                                ListShowParameter showParameter) {
        QFilter warehouseF7Filter = getCustomWarehouseF7Filter(formId, org);

        // No filter means the org is null, isolation is off or no warehouse was found; the show
        // parameter is left untouched.
        if(warehouseF7Filter == null) {
            return false;
        }
        showParameter.getListFilterParameter().setFilter(
                warehouseF7Filter);
        return true;
    }

    public static QFilter getCustomWarehouseF7Filter(String formId, DynamicObject org) {
        if(org == null) {
            return null;
        }
        long userId = UserServiceHelper.getCurrentUserId();
        Object wareHouseIsolate = AppParameterHelper.getAppParameterByFormId(formId, (Long) org.getPkValue(), "fwarehouseisolate");
        //仓库隔离未开启 则返回 并且直接用框架自带的过滤规则
        if (wareHouseIsolate instanceof Boolean) {
            // Only an explicit Boolean false turns isolation off; a null or non-Boolean value
            // falls through and the restriction is built.
            if(!(Boolean) wareHouseIsolate) {
                return null;
            }
        }
        List<DynamicObject> wareHouses;
        // Count scheme and count bill forms use the overload that also requires the setup's
        // initstatus to be B.
        if("im_invcountscheme".equals(formId) || "im_invcountbill".equals(formId)){
            wareHouses = getWarehouseByUserIdAndOrgId(userId, Collections.singletonList(
                    org.getLong("id")), formId);
        } else{
            wareHouses = getWarehouseByUserIdAndOrgId(userId, Collections.singletonList(
                    org.getLong("id")));
        }
        // An empty result returns null instead of an empty id filter, so the list is not narrowed
        // at all.
        if (CollectionUtils.isEmpty(wareHouses)) {
            return null;
        }

        List<Long> wareHouseIds = new ArrayList<>(16);
        for(DynamicObject wareHouse : wareHouses) {
            Long wareHousePkValue = (Long) wareHouse.getPkValue();
            wareHouseIds.add(wareHousePkValue);
        }

        return new QFilter("id", "in", wareHouseIds);
    }

    //根据用户ID及所属库存组织ID获取仓库
    public static List<DynamicObject> getWarehouseByUserIdAndOrgId(Long userId, List<Long> orgIds) {
        // Empty orgIds returns an empty list before any query. Otherwise the result holds the
        // warehouses of setups in these orgs that list one of the user's operators, plus all
        // started warehouses of each org with no such setup. Example: orgs [10,20] with the user
        // assigned only in org 10 give org 10's assigned warehouses and every started warehouse of
        // org 20.
        List<DynamicObject> warehouses = new ArrayList<>(16);
        if (orgIds.isEmpty()) {
            return warehouses;
        }
        // 获取操作员ID过程
        Set<Long> operatorIds = getOperatorIds(userId);
        // 获取仓库与存组织的关系过程
        DynamicObject[] warehouseSetups = getWarehouseSetups(orgIds, operatorIds, null);
        warehouseCorrection(orgIds, warehouses, warehouseSetups);
        return warehouses;
    }

    //根据用户ID及所属库存组织ID获取仓库 盘点用
    public static List<DynamicObject> getWarehouseByUserIdAndOrgId(Long userId, List<Long> orgIds, String formId) {
        // Same flow as the two-argument overload, but formId reaches getWarehouseSetups so that
        // count forms add the initstatus condition.
        List<DynamicObject> warehouses = new ArrayList<>(16);
        if (orgIds.isEmpty()) {
            return warehouses;
        }
        // 获取操作员ID过程
        Set<Long> operatorIds = getOperatorIds(userId);
        // 获取仓库与存组织的关系过程
        DynamicObject[] warehouseSetups = getWarehouseSetups(orgIds, operatorIds, formId);
        warehouseCorrection(orgIds, warehouses, warehouseSetups);
        return warehouses;
    }

    private static void warehouseCorrection(List<Long> orgIds, List<DynamicObject> warehouses, DynamicObject[] warehouseSetups) {
        // Each org that appears on a loaded setup is removed from this copy by equals on its
        // primary key, which leaves only the orgs without an operator assignment.
        List<Object> notOperatorOrgIds = new ArrayList<>(orgIds);
        for (DynamicObject warehouseSetup : warehouseSetups) {
            warehouses.add(warehouseSetup.getDynamicObject("warehouse"));
            DynamicObject org = warehouseSetup.getDynamicObject("org");
            Object orgId = org.getPkValue();
            notOperatorOrgIds.remove(orgId);
        }
        // 获取未分配操作员的库存组织默认仓库
        if (!notOperatorOrgIds.isEmpty()) {
            // This fallback checks neither operators nor initstatus, and it reads from the cache.
            QFilter orgf = new QFilter("org", "in", notOperatorOrgIds.toArray());
            orgf.and(new QFilter("startstatus", "=", "B"));
            Map<Object, DynamicObject> warehouseDycs = BusinessDataServiceHelper.loadFromCache("im_warehousesetup", "warehouse", new QFilter[]{orgf});
            for (Map.Entry<Object, DynamicObject> objectEntry : warehouseDycs.entrySet()) {
                DynamicObject warehouse = objectEntry.getValue().getDynamicObject("warehouse");
                warehouses.add(warehouse);
            }
        }
    }

    private static DynamicObject[] getWarehouseSetups(List<Long> orgIds, Set<Long> operatorIds, String formId) {
        QFilter qFilter = new QFilter("org", "in", orgIds);
        qFilter.and(new QFilter("operatorentity.operatoruser", "in", operatorIds));
        qFilter.and(new QFilter("startstatus", "=", "B"));
        if("im_invcountscheme".equals(formId) || "im_invcountbill".equals(formId)) {
            qFilter.and(new QFilter("initstatus", "=", "B"));
        }
        return BusinessDataServiceHelper.load("im_warehousesetup", "org,warehouse", qFilter.toArray());
    }

    private static Set<Long> getOperatorIds(Long userId) {
        QFilter qFilter = new QFilter("operatorid", "=", userId);
        qFilter.and(new QFilter("opergrptype", "=", "KCZ"));

        DynamicObject[] operators = BusinessDataServiceHelper.load("bd_operator", "id", qFilter.toArray());
        // Each operator key is converted to Long through its text form; when nothing matches, an
        // empty set is returned and still used in the operator condition.
        Set<Long> operatorIds = new HashSet<>(operators.length);
        if (operators.length <= 0) {
            return operatorIds;
        }
        for (DynamicObject operator : operators) {
            operatorIds.add(Long.parseLong(operator.getPkValue().toString()));
        }
        return operatorIds;
    }
}
