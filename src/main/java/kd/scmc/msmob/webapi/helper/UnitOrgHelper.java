/*
 * Gives the mobile pages organization data, limited by the current user's permissions.
 * getUnitOrgRange builds one filter from an optional name or number search and, unless the user
 * may see all organizations, from the permitted org ids. That filter drives both the page query in
 * listOrgInfos and the count in getUnitOrgTotal. getDefaultUnitOrg picks the request's
 * organization, or the first permitted one when the user lacks permission on it.
 */
package kd.scmc.msmob.webapi.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.scmc.msmob.business.helper.PermissionHelper;
import kd.scmc.msmob.webapi.pojo.OrgInfo;
import kd.scmc.msmob.webapi.pojo.PageInfo;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class UnitOrgHelper {

    public static String getCursUserBaseType(Long userId){

        List<Long> userIds=new ArrayList<Long>();
        userIds.add(userId);
       Map<Long,Integer> types= UserServiceHelper.getUserBaseTypeByIds(userIds);
       // Returns "" when the service gives no map or an empty one; a map that lacks this user
       // yields the string "null".
       if(types!=null &&types.size()>0){
           return String.valueOf(types.get(userId));
       }
       return "";


    }

    /**
     * 获取下级组织范围，拥有对应的权限并且按照编码升序排列。
     *
     * @param pageNum    第几页的页码
     * @param pageSize   页面大小
     * @param searchText 查询的文本
     * @return 返回对应的分页信息对象
     */

    public static PageInfo<OrgInfo> getUnitOrgRange(int pageNum, int pageSize, String searchText) {//输入页数和页大小、查询的文本
        //返回的PageInfo<OrgInfo>中items是List<OrgInfo>，即每个组织的id、name和number编码

        QFilter customFilter=new QFilter("1","=",1);

        // customFilter starts from an always-true 1 = 1 condition, so the search part and the
        // permission part can each be added with and, or left out.
        if (StringUtils.isNotBlank(searchText)) {
        //根据组织的name和number使用模糊搜索
            customFilter.and(new QFilter("name", "like", "%"+searchText+"%")
            .or("number","like","%"+searchText+"%"));
        }
        // hasAllOrgPerm decides below whether an id limit is added; a user with rights on all
        // organizations gets none.
        HasPermOrgResult  hasPermOrgResult=PermissionServiceHelper.getUserHasPermOrgs(UserServiceHelper.getCurrentUserId(), false);
        //HasPermOrgResult是权限信息的意思
        //如果用户没有全部组织的权限，那么就根据返回的有权限组织过滤查询BOS_ORG 实体
        if ((!hasPermOrgResult.hasAllOrgPerm())){
            customFilter.and("id","in",hasPermOrgResult.getHasPermOrgs());//找到所有权限的所属组织主数据id列表
        }

        PageInfo<OrgInfo> pageInfo = new PageInfo<>();
        List<OrgInfo>orgInfos=listOrgInfos(pageNum, pageSize, "bos_org",customFilter);
        // Counting with the same filter keeps the total in line with the pages that listOrgInfos
        // returns.
        int total=getUnitOrgTotal(customFilter.toArray());
        pageInfo.setItems(orgInfos);
        pageInfo.setTotal(total);
        pageInfo.setPageNum(pageNum);
        pageInfo.setPageSize(pageSize);
        return pageInfo;
    }

    public static OrgInfo getDefaultUnitOrg(
    ) {
        //默认的组织id需要和有权限的组织id集合比较，如果不在其中，那么就需要获取集合中的第一个数据作为默认的组织信息。
        List<Long> hasPermOrgList=PermissionHelper.getUserAllHasPermOrgs();//获取用户所有拥有权限的组织
        RequestContext requestContext=RequestContext.get();
        long orgId=requestContext.getOrgId();//默认取当前请求的组织id
        // Example: request org 100 with permitted orgs [200, 300] gives 200; an empty permitted
        // list keeps the request org.
        if(CollectionUtils.isNotEmpty(hasPermOrgList)&&!hasPermOrgList.contains(orgId)){
            orgId=hasPermOrgList.get(0);//如果有权限的集合不为空且默认的组织不在其中，那么就取集合中的第一个组织作为默认组织
        }

        QFilter qFilter=new QFilter("id","=",orgId);
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "number,id,name", qFilter.toArray());

        OrgInfo orgInfo = new OrgInfo();
// An org id with no bos_org row gives an OrgInfo with no fields set.
if(org!=null){//判断是否没有找到对应的组织
    orgInfo.setOrgNumber(org.getString("number"));
    orgInfo.setOrgName(org.getString("name"));
    orgInfo.setOrgId(org.getString("id"));
}
        return orgInfo;



    }


    private static int getUnitOrgTotal(QFilter[] filters) {//获取组织的总数量
        ORM orm = ORM.create();
     // Counts distinct rows over id, name, number and orgpattern.name.
     return orm.count(RequestContext.get().getTraceId(),"bos_org","id,name,number,orgpattern.name",
              filters,WithDistinctable.get());
    }

    /**
     * 根据entityName分页查询组织信息
     * @param pageIndex 当前页码，从1开始
     * @param pageSize 页面大小
     * @param entityName 实体编码
     * @param customfilter 自定义的过滤条件
     * @return 返回扩展的组织对象信息
     */


    private static List<OrgInfo> listOrgInfos(int pageIndex, int pageSize, String entityName,QFilter customfilter) {
        List<OrgInfo > orgInfos=new ArrayList<>(pageSize);//创建一个组织信息列表
        ORM orm = ORM.create();
        // The offset is (pageIndex - 1) * pageSize, so page 3 with size 20 starts at row 40. Rows
        // are sorted by number, and try-with-resources closes the DataSet once the rows are
        // copied.
        try(DataSet ds=orm.queryDataSet(RequestContext.get().getTraceId(),entityName, "id,name,number",
                customfilter.toArray(),"number", (pageIndex-1)*pageSize, pageSize, WithDistinctable.get())){
            //根据number升序排列
            ds.forEach(row->{
                OrgInfo orgInfo = new OrgInfo();
                orgInfo.setOrgId(row.getString("id"));
                orgInfo.setOrgName(row.getString("name"));
                orgInfo.setOrgNumber(row.getString("number"));
                orgInfos.add(orgInfo);
            });

            return orgInfos;

        }


    }





}
