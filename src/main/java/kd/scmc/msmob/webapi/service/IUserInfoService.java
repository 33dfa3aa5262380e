/*
 * Contract for the mobile user's selectable organizations, default organization and paged chat
 * history.
 */
package kd.scmc.msmob.webapi.service;

import kd.scmc.msmob.webapi.pojo.ChatMessage;
import kd.scmc.msmob.webapi.pojo.OrgInfo;
import kd.scmc.msmob.webapi.pojo.PageInfo;

public interface IUserInfoService {
	PageInfo<OrgInfo> getOrgRange(int pageNum,int pageSize,String searchText);
	OrgInfo getDefaultOrg();
	PageInfo<ChatMessage> getHistoryChatInfo(long timeStamp,int pageSize);
}
