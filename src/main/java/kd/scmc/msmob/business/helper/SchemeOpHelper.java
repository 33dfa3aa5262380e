/*
 * Stores each user's saved query schemes in msmob_scheme. A scheme is found by creator (the
 * current user), schemetype and schemename. For each type there is a "recent" scheme named by
 * SchemeEnum.RECENT_SCHEME_NAME, which saveRecentScheme updates or creates on each call. Named
 * schemes are updated or created in the same way by saveScheme. recentusetime orders the lists
 * returned by getAllScheme, and updateSchemeTime refreshes it when a scheme is clicked. Deletion
 * goes through the platform "delete" operation instead of a direct delete.
 */
package kd.scmc.msmob.business.helper;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.scmc.msmob.common.enums.SchemeEnum;

public class SchemeOpHelper {

	/**
	 * The most recently used scheme comes first; schemes with the same time are ordered by
	 * ascending id.
	 */
	public static final String DATA_SORT = "recentusetime desc,id asc";

	/**
	 * @param id 方案id
	 */
	public static OperationResult deleteScheme(Long id) {
		List<Long> ids = Collections.singletonList(id);
		return batchDeleteScheme(ids);
	}

	private static OperationResult batchDeleteScheme(List<Long> ids) {
		// A null or empty id list is rejected with a KDBizException before any operation runs.
		if (ids == null || ids.isEmpty()) {
			OperationResult operationResult = new OperationResult();
			operationResult.setSuccess(false);
			String errMsg = ResManager.loadKDString("单据id为空，删除失败。", "SchemeOpHelper_0",
					"scmc-msmob-form", new Object[] {});
			throw new KDBizException(errMsg);
		}

		// Runs the "delete" operation with no option object, so the operation's own validation and
		// plugins apply.
		return OperationServiceHelper.executeOperate("delete", "msmob_scheme", ids.toArray(), null);
	}

	/**
	 * 查询某个方案
	 * 
	 * @param schemeId 方案id
	 */
	public static DynamicObject getSingleScheme(Long schemeId) {
		return BusinessDataServiceHelper.loadSingle(schemeId, "msmob_scheme", getAllFields());
	}

	/**
	 * 查询某个方案
	 * 
	 * @param schemeType 方案类型
	 * @param schemeName 方案名称
	 */
	public static DynamicObject getSingleScheme(String schemeType, String schemeName) {
		// Filtering by creator keeps another user's scheme with the same type and name from being
		// loaded.
		QFilter qFilter = new QFilter("creator", "=", UserServiceHelper.getCurrentUserId());
		qFilter.and("schemetype", "=", schemeType);
		qFilter.and("schemename", "=", schemeName);
		return BusinessDataServiceHelper.loadSingle("msmob_scheme", getAllFields(), qFilter.toArray());
	}

	/**
	 * 获取所有方案
	 * 
	 * @param schemeType 方案类型
	 */
	public static DynamicObject[] getAllScheme(String schemeType) {
		QFilter qFilter = new QFilter("creator", "=", UserServiceHelper.getCurrentUserId());
		qFilter.and("schemetype", "=", schemeType);

		return BusinessDataServiceHelper.load("msmob_scheme", getAllFields(), qFilter.toArray(),
				DATA_SORT);
	}

	public static void addRecentScheme(String schemeType, String content, String description) {
		// The recent scheme is created with default set to true and recentusetime set to now.
		DynamicObject scheme = getSchemeDyObj(schemeType, SchemeEnum.RECENT_SCHEME_NAME.getName(), new Date(),
				Boolean.TRUE,
				content,
				description);
		SaveServiceHelper.save(new DynamicObject[] { scheme });
	}

	/**
	 * 保存最近搜索
	 * 
	 * @param schemeType  方案类型
	 * @param content     方案内容
	 * @param description 方案描述
	 */
	public static void saveRecentScheme(String schemeType, String content, String description) {
		// Checking existence and then loading makes two queries; a new recent scheme is created
		// only when none exists for this user and type.
		if (isExistsRecentScheme(schemeType)) {
			DynamicObject recentScheme = getRecentScheme(schemeType);
			// Only the time, content_tag and description change; the type and name stay the same.
			recentScheme.set("recentusetime", new Date());
			recentScheme.set("content_tag", content);
			recentScheme.set("description", description);
			SaveServiceHelper.save(new DynamicObject[] { recentScheme });
		} else {
			addRecentScheme(schemeType, content, description);
		}

	}

	/**
	 * 更新方案的recentusetime(鼠标点击的方案)
	 * 
	 * @param schemeId 方案id
	 */
	public static void updateSchemeTime(Long schemeId) {
		// An unknown schemeId is silently ignored and nothing is saved.
		QFilter qFilter = new QFilter("id", "=", schemeId);
		DynamicObject scheme = BusinessDataServiceHelper.loadSingle("msmob_scheme", getAllFields(),
				qFilter.toArray());
		if (scheme != null) {
			scheme.set("recentusetime", new Date());
			SaveServiceHelper.save(new DynamicObject[] { scheme });
		}

	}

	/**
	 * 某类型的最近搜索是否存在
	 * 
	 * @param schemeType 方案类型
	 */
	public static boolean isExistsRecentScheme(String schemeType) {
		QFilter recentQfilter = new QFilter("creator", "=", UserServiceHelper.getCurrentUserId());
		recentQfilter.and("schemetype", "=", schemeType);
		recentQfilter.and("schemename", "=", SchemeEnum.RECENT_SCHEME_NAME.getName());

		return QueryServiceHelper.exists("msmob_scheme", recentQfilter.toArray());
	}

	/**
	 * 获取某类型的最近搜索
	 * 
	 * @param schemeType 方案类型
	 */
	public static DynamicObject getRecentScheme(String schemeType) {
		QFilter recentQfilter = new QFilter("creator", "=", UserServiceHelper.getCurrentUserId());
		recentQfilter.and("schemetype", "=", schemeType);
		recentQfilter.and("schemename", "=", SchemeEnum.RECENT_SCHEME_NAME.getName());

		return BusinessDataServiceHelper.loadSingle("msmob_scheme", getAllFields(),
				recentQfilter.toArray());
	}

	/**
	 * 保存方案
	 * 
	 * @param schemeType  方案类型
	 * @param schemeName  方案名称
	 * @param content     查询内容
	 * @param description 方案描述
	 * @return 方案id
	 */
	public static Long saveScheme(String schemeType, String schemeName, String content, String description) {
		QFilter qFilter = new QFilter("creator", "=", UserServiceHelper.getCurrentUserId());
		qFilter.and("schemetype", "=", schemeType);
		qFilter.and("schemename", "=", schemeName);
		DynamicObject[] schemes = BusinessDataServiceHelper.load("msmob_scheme", getAllFields(),
				qFilter.toArray());
		DynamicObject scheme;
		// If several schemes match, only the first one loaded is updated. Its recentusetime is
		// left as it was, while a new scheme gets now as its time and default set to false.
		if (schemes != null && schemes.length > 0) {
			scheme = schemes[0];
			scheme.set("content_tag", content);
			scheme.set("description", description);
		} else {
			scheme = getSchemeDyObj(schemeType, schemeName, new Date(), Boolean.FALSE, content, description);
		}
		SaveServiceHelper.save(new DynamicObject[] { scheme });
		// For a new scheme, the id is read from the object after it has been saved.
		return scheme.getLong("id");

	}

	/**
	 * 方案所有字段
	 */
	public static String getAllFields() {
		return "id,schemename,creator,modifytime,default,description,status,modifier,enable,createtime,masterid,"
				+ "schemetype,recentusetime,content"
				+ ",description,content_tag";
	}

	/**
	 * 获取方案DynamicObject
	 * 
	 * @param schemeType  方案类型
	 * @param schemeName  方案名称
	 * @param recentDate  recentusetime
	 * @param isSelect    是否选中
	 * @param content     内容
	 * @param description 描述
	 */
	public static DynamicObject getSchemeDyObj(String schemeType, String schemeName, Date recentDate,
			Boolean isSelect, String content, String description) {
		// 1:获取动态对象DynamicObjectType
		DynamicObjectType sieveScheEntityType = EntityMetadataCache.getDataEntityType("msmob_scheme");
		// 2:创建一个单据实例DynamicObject
		DynamicObject sieveSchemeObj = (DynamicObject) sieveScheEntityType.createInstance();
		// The creator comes from the request context, unlike the lookups above, which use
		// UserServiceHelper.
		RequestContext requestContext = RequestContext.get();
		Long currUserId = requestContext.getCurrUserId();
		sieveSchemeObj.set("schemetype", schemeType);
		sieveSchemeObj.set("schemename", schemeName);
		sieveSchemeObj.set("creator", currUserId);
		sieveSchemeObj.set("recentusetime", recentDate);
		sieveSchemeObj.set("default", isSelect);
		// The content is stored in content_tag; the content field is not set here.
		sieveSchemeObj.set("content_tag", content);
		sieveSchemeObj.set("status", "A");

		sieveSchemeObj.set("description", description);

		return sieveSchemeObj;

	}
}
