/*
 * Serves the mobile client's user endpoints: the initial user profile with its default
 * organisation, paged organisation search, paged chat history, recommended app shortcuts and a
 * licence check. The service-backed methods create a UserInfoServiceImpl on each call and wrap its
 * result in CustomApiResult.success. App entries come from MobileAppHelper, and the licence
 * endpoint uses neither.
 */
package kd.scmc.msmob.webapi.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.portal.util.ImageUtil;
import kd.scmc.msmob.webapi.business.helper.MobileAppHelper;
import kd.scmc.msmob.webapi.pojo.AppEntry;
import kd.scmc.msmob.webapi.pojo.ChatMessage;
import kd.scmc.msmob.webapi.pojo.OrgInfo;
import kd.scmc.msmob.webapi.pojo.PageInfo;
import kd.scmc.msmob.webapi.service.IUserInfoService;
import kd.scmc.msmob.webapi.service.imp.UserInfoServiceImpl;
import kd.scmc.msmob.webapi.vo.QueryOrgParam;

@ApiController(value = "msmob", desc = "库存组织获取处理")
@ApiMapping(value = "userInfo")
public class UserInfoController {

    private static final Log log = LogFactory.getLog(UserInfoController.class);


    /**
     * 用户信息获取
     *
     * @return 用户信息
     */
    @ApiGetMapping("getInitUserInfo")
    public CustomApiResult<Map<String, String>> getInitUserInfo() {
        // 使用默认组织
        IUserInfoService userInfoService = new UserInfoServiceImpl();
        // The returned map mixes organisation fields from the default org with the user id, name
        // and type read from the current request context.
        OrgInfo orgInfo = userInfoService.getDefaultOrg();
        RequestContext requestContext = RequestContext.get();
        Map<String, String> userInfo = new HashMap<>(4);
        userInfo.put("orgId", orgInfo.getOrgId());
        userInfo.put("orgNumber", orgInfo.getOrgNumber());
        userInfo.put("orgName", orgInfo.getOrgName());
        // The numeric user id is converted with String.valueOf, so every value in the map is a
        // string.
        userInfo.put("userId", String.valueOf(requestContext.getCurrUserId()));
        userInfo.put("userName", requestContext.getUserName());
        userInfo.put("userType", requestContext.getUserType());
        // 用户头像获取
        userInfo.put("avatar", ImageUtil.getCurrentUserAvatarPath(true));
        return CustomApiResult.success(userInfo);
    }


    /**
     * 获取组织范围
     *
     * @return 对应的组织页信息
     */
    @ApiPostMapping("getOrgRange")
    public CustomApiResult<@ApiResponseBody("对应的组织页信息") PageInfo> getOrgRange(@ApiRequestBody("获取组织参数") QueryOrgParam queryOrgParam) {
        IUserInfoService userInfoService = new UserInfoServiceImpl();
        // Page number, page size and search text are passed through unchanged from the request
        // body, with no checks here.
        return CustomApiResult.success(userInfoService.getOrgRange(queryOrgParam.getPageNum(), queryOrgParam.getPageSize(), queryOrgParam.getSearchText()));
    }

    /**
     * 获取历史会话信息
     *
     * @return 对应的历史消息页信息
     */
    @ApiPostMapping("getHistoryChatInfos")
    public CustomApiResult<@ApiResponseBody("对应的历史消息页信息") PageInfo> getHistoryChatInfos(@ApiParam(value = "latestTimeStamp", required = true)Long latestTimeStamp, @ApiParam(value = "pageSize", required = true)Integer pageSize) {
        // Both parameters are declared required and are passed unchanged to the service, which
        // returns a page of chat messages.
        IUserInfoService userInfoService = new UserInfoServiceImpl();
        PageInfo<ChatMessage> historyChatInfo = userInfoService.getHistoryChatInfo(latestTimeStamp, pageSize);
        return CustomApiResult.success(historyChatInfo);
    }



    /**
     *  获取推荐应用的信息
     *
     * @return 推荐应用列表
     */
    @ApiGetMapping("getAppEntryInfos")
    public CustomApiResult<List<AppEntry>> getAppEntryInfos() {
        // Entries depend on the current user's type code, so different users can receive different
        // lists, including an empty one.
        List<AppEntry> appEntryList = MobileAppHelper.getAppEntryInfoList();
        return CustomApiResult.success(appEntryList);
    }


    /**
     *  校验移动许可证
     *
     * @return 许可校验结果
     */
    @ApiGetMapping("verification")
    public CustomApiResult<Map<String,Object>> verificationLicense() {
        // The response is built from constants, so every call returns hasLicense true and an empty
        // message.
        Map<String,Object> data =  new HashMap<>(2);
        data.put("hasLicense",true);
        data.put("message", "");
        return CustomApiResult.success(data);
    }
}
