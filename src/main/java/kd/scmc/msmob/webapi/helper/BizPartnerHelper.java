/*
 * Gives the mobile pages business-partner data for the current request: the default partner named
 * in the request context, and a paged, searchable list of the partners linked to the current user.
 * The list is served only when the public parameter enable_switch_bizpartner reads as true;
 * otherwise the result is an empty page with total 0. The page and its total share the filter from
 * getBizPartnerFilter, so the count matches the rows a search can page through.
 */
package kd.scmc.msmob.webapi.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.scmc.msmob.webapi.pojo.OrgInfo;
import kd.scmc.msmob.webapi.pojo.PageInfo;

import org.apache.commons.lang.StringUtils;

/**
 *商业伙伴的帮助类
 */
public class BizPartnerHelper {
    /**
     * 是否允许切换供应商
     * @return boolean
     */

    public static  boolean isEnableChangeSupplier() {


        //其中需要根据系统参数进行判断
        Object publicValue = SystemParamServiceHelper.loadPublicParameterFromCache("enable_switch_bizpartner");
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing parameter
        // or any other value leaves switching off.
        boolean enableChangeSupplier = false;
        if (null != publicValue) {
            enableChangeSupplier = Boolean.parseBoolean(publicValue.toString());
        }
        return enableChangeSupplier;
    }

    public static OrgInfo getDefaultBizPartner() {
       //根据请求的id字段查询名称和编码信息

        OrgInfo orgInfo = new OrgInfo();
        RequestContext rc = RequestContext.get();
        // If no partner row has this id, the returned OrgInfo keeps all its fields unset.
        Long bizPartnerId = rc.getBizPartnerId();
        QFilter filter=new QFilter("id","=",bizPartnerId);

        QFilter[] filters={filter};
        DynamicObject bizPartner = BusinessDataServiceHelper.loadSingle("bd_bizpartner", "id,name,number", filters);//执行查询

        if(bizPartner!=null){
            orgInfo.setOrgName(bizPartner.getString("name"));
            orgInfo.setOrgNumber(bizPartner.getString("number"));
            orgInfo.setOrgId(Long.toString(bizPartnerId));
        }
        return orgInfo;


    }

    public static int getBizPartnerTotal(String searchText) {
        ORM orm = ORM.create();
        // Counts with getBizPartner's filter, search text included, so total and page agree.
        return orm.count(BizPartnerHelper.class.getName(),"bos_bizpartneruser",
                "bizpartner",getBizPartnerFilter(searchText).toArray());
    }

    public static PageInfo<OrgInfo> getBizPartnerRange(int pageNum, int pageSize, String searchText) {

        PageInfo<OrgInfo> pageInfo = new PageInfo<>();
        //设置当前页码和页面大小
        pageInfo.setPageNum(pageNum);
        pageInfo.setPageSize(pageSize);
        boolean enableChangeSupplier = isEnableChangeSupplier();
        // Returns before both queries, so no partner data is read while switching is disabled.
        if (!enableChangeSupplier) {
            pageInfo.setTotal(0);
            pageInfo.setItems(new ArrayList<>(0));
            return pageInfo;
        }

            List<OrgInfo> bizPartner = getBizPartner(pageNum, pageSize, searchText);
            pageInfo.setItems(bizPartner);
            // The total counts the rows matching searchText, as the page does.
            pageInfo.setTotal(getBizPartnerTotal(searchText));
            return pageInfo;
        }


    private static List<OrgInfo> getBizPartner(int pageNum, int pageSize, String searchText) {
        List<OrgInfo> partnerList = new ArrayList<>(10);//用于保存最终的商业伙伴列表
        QFilter filter=getBizPartnerFilter(searchText);

        DynamicObject[] bizPartnerUsers = BusinessDataServiceHelper.load("bos_bizpartneruser",
                "bizpartner.name,bizpartner.number,bizpartner.id,",
                 filter.toArray()
                 ,"bizpartner.number",pageNum-1, pageSize); //根据编码升序排列


        if(bizPartnerUsers.length > 0){
            //遍历获取的结果集,并放入到结果集合中
            Arrays.stream(bizPartnerUsers).forEach(bizPartnerUser -> {
                // Each link row holds its partner as a nested object with the id, name and number
                // fields selected above.
                DynamicObject bizPartner = (DynamicObject) bizPartnerUser.get("bizpartner");
                OrgInfo orgInfo = new OrgInfo();
                orgInfo.setOrgName(bizPartner.getString("name"));
                orgInfo.setOrgNumber(bizPartner.getString("number"));
                orgInfo.setOrgId(bizPartner.getString("id"));
                partnerList.add(orgInfo);
            });
        }
        return partnerList;
    }

    /**
     * The current user's enabled partner links, matching searchText when one is given.
     */
    private static QFilter getBizPartnerFilter(String searchText) {
        // Only links that belong to the current user and have enable equal to "1" qualify.
        QFilter filter=new QFilter("user","=",RequestContext.get().getCurrUserId()).and("enable","=","1");

        // A search for "ab" adds name like %ab% OR number like %ab%, joined by AND to the user and
        // enable conditions; a blank search adds nothing.
        if (StringUtils.isNotBlank(searchText)) {
            //根据商业伙伴的名称和编码模糊搜索
            filter.and(
                    new QFilter("bizpartner.name", "like", "%"+searchText+"%")
                            .or("bizpartner.number","like","%"+searchText+"%"));
        }
        return filter;
    }




}
