/*
 * Wraps the platform permission service for function-permission checks. Checks can run for a given
 * user or for the current user, and the helpers can list the orgs the current user may access. The
 * mobile bill page helpers check the modify permission first and take the network mutex lock only
 * after that check passes. When either is refused they show an OK/Cancel confirm whose callback id
 * is "modify" or "mutex", so the page's confirm handler can tell the two cases apart.
 * setViewByPermissions records success in the page cache under "myLock".
 */
package kd.scmc.msmob.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.plugin.tpl.basetpl.MobBillInfoTplPlugin;
import kd.scmc.msmob.plugin.tpl.basetpl.MobBillListTplPlugin;

/**
 * 检查用户权限工具类
 *
 */
public class PermissionHelper {

	/**
	 * Entity queried to turn permitted org ids into the list returned by getUserAllHasPermOrgs.
	 */
	private static final String BOS_ORG = "bos_org";

	/** 修改表单 */
	private static final String MODIFY = "modify";
	/** 互斥锁 */
	private static final String MUTEX = "mutex";

	/**
	 * Key and value of a constant comparison filter, used in place of an id restriction when the
	 * user has permission on every org.
	 */
	private static final String IDENT_EQ_KEY = "1";
	private static final Integer IDENT_EQ_VAL = 1;

	/**
	 * Logs the arguments and raw result of each permission check at info level.
	 */
	private static Log log = LogFactory.getLog(PermissionHelper.class);

	/**
	 * 校验用户是否有指定权限（指定用户，指定业务单元）
	 *
	 * @param userId     用户id
	 * @param orgId      组织id
	 * @param appId      应用编码
	 * @param entityNum  实体编码
	 * @param permItemId 权限项id
	 * @return 是否有权限
	 */
	public static boolean checkPermission(Long userId, Long orgId, String appId, String entityNum, String permItemId) {

		// 校验用户是否有指定权限
		log.info("调用PermissionServiceHelper方法“checkPermission”传入参数userId“{}”，orgId“{}”，appId“{}”，entityNum“{}”，permItemId“{}”"
				, userId, orgId, appId, entityNum, permItemId);
		// Only a service result of exactly 1 counts as permitted; any other value returns false.
		int hasPermResult = PermissionServiceHelper.checkPermission(userId, orgId, "15", appId, entityNum, permItemId);
		log.info("调用PermissionServiceHelper方法“checkPermission”hasPermResult“{}”", hasPermResult);

		return (hasPermResult == 1);
	}

	/**
	 * 校验当前用户是否有指定权限（当前用户，指定业务单元）
	 *
	 * @param orgId      组织id
	 * @param appId      应用编码
	 * @param entityKey   实体编码
	 * @param permItemId 权限项id
	 * @return 是否有权限
	 */
	public static boolean checkPermission(Long orgId, String appId, String entityKey, String permItemId) {
		log.info("调用PermissionServiceHelper方法“checkPermission”传入参数，orgId“{}”，appId“{}”，entityKey“{}”，permItemId“{}”"
				, orgId, appId, entityKey, permItemId);
		// Same as the overload above, but the user is taken from
		// UserServiceHelper.getCurrentUserId().
		int hasPermResult = PermissionServiceHelper.checkPermission(UserServiceHelper.getCurrentUserId(), orgId, "15", appId, entityKey, permItemId);
		log.info("调用PermissionServiceHelper方法“checkPermission”hasPermResult“{}”", hasPermResult);
		return (hasPermResult == 1);
	}


    /**
     * Builds a new filter on each call, so the caller may reassign or extend it without affecting
     * other calls.
     */
    private static QFilter getIdentEqFilter() {
        return new QFilter(IDENT_EQ_KEY, "=", IDENT_EQ_VAL);
    }


    /**
     * 用户所有权限组织
     *
     * @return 权限组织id集合
     */
    public static List<Long> getUserAllHasPermOrgs() {
        List<Long> hasPermOrgs = new ArrayList<>(10);
        //获取用户所有的权限组织（包含全局）
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getUserHasPermOrgs(UserServiceHelper.getCurrentUserId());
        QFilter qFilter = getIdentEqFilter();
        // Without all-org permission the query is narrowed to the ids the service reported; with
        // it, the constant filter is kept and no id list is applied.
        if (!hasPermOrgResult.hasAllOrgPerm()) {
            qFilter = new QFilter("id", "in", hasPermOrgResult.getHasPermOrgs());
        }
        // The result holds only ids that come back from bos_org rows, not the raw ids reported by
        // the permission service.
        DynamicObjectCollection orgDys = QueryServiceHelper.query(BOS_ORG, "id", qFilter.toArray());
        // Returns an empty list, never null, when no org rows come back.
        if (orgDys == null || orgDys.size() == 0) {
            return hasPermOrgs;
        }
        for (DynamicObject org : orgDys) {
            hasPermOrgs.add(org.getLong("id"));
        }
        return hasPermOrgs;
    }

    /**
     * 校验具体某个数据权限
     */
    public static boolean userHasSpecificPerm(long userId, String appId, String entityNum, String permItemId) {
        return PermissionServiceHelper.hasSpecificPerm(userId, appId, entityNum, permItemId);

    }

	/**
	 * 基础资料是否增加互斥锁：增加新单，且具有编辑性
	 */
	private static boolean isAddModificationMutex(String billStatus, boolean isEditable) {
		boolean result = false;
		if (BillStatusEnum.SAVE.getValue().equals(billStatus) && isEditable) {
			result = true;
		}
		return result;
	}

    /**
     * 根据权限设置视图
     */
    public static void setViewByPermissions(MobBillInfoTplPlugin plugin, Object billId) {
        // Order matters: the modify permission is checked first and returns early when denied, so
        // no lock is taken and "myLock" is not written.
        FormShowParameter showParameter = plugin.getView().getFormShowParameter();

        //是否进行修改校验
        String pcEntityKey = plugin.getPcEntityKey();
        // When the page was opened without a "mainOrg" custom parameter, the modify check is
        // skipped entirely.
        Object mainOrgId = showParameter.getCustomParam("mainOrg");
        Boolean isStrict = true;
        StringBuilder errMsg = new StringBuilder();
        //是否符合增加互斥锁(新增单据)
        boolean isAddModifyMutex = plugin.isAddModificationMutex();
        //是否需要校验修改权限
        boolean checkModifyPerm = getCheckModifyPerm(plugin);
        if (checkModifyPerm && plugin.isEditable() && mainOrgId != null) {
            // mainOrg is parsed through its string form, so it must be numeric text, for example
            // 100 or "100".
            boolean hasModifyPerm = PermissionHelper.checkPermission(Long.valueOf(mainOrgId.toString()), plugin.getPcAppId(), plugin.getPcEntityKey(), "4715a0df000000ac");
            if (!hasModifyPerm) {
                String msg = ResManager.loadKDString("您没有“修改”操作的功能权限。", "PermissionHelper_2", "scmc-msmob-form", new Object[]{});
                plugin.getView().showConfirm(msg, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(MODIFY));
                return;
            }
        }

		// Starts as true so that when no lock is needed the cache flag is still written below.
		boolean networkExclusive = true;
		if (isAddModifyMutex) {
			// Strict mode; when the lock is refused, MutexHelper writes the reason into errMsg,
			// which becomes the confirm text.
			networkExclusive = MutexHelper.require(plugin.getView(), pcEntityKey,
					billId, MODIFY, isStrict, errMsg);
			if (!networkExclusive) {
				plugin.getView().showConfirm(errMsg.toString(), MessageBoxOptions.OKCancel,
						new ConfirmCallBackListener(MUTEX));
			}
		}
		//是否从列表页面跳转过来
		if (plugin.isFromList()) {
			plugin.getPageCache().put("myLock", "true");
		} else if (networkExclusive) {
			plugin.getPageCache().put("myLock", "true");
		}

	}

	/**
	 * Returns false, after showing the "modify" confirm, only when the plugin requires the check
	 * for this bill status and the current user lacks the permission on orgId; in every other case
	 * it returns true.
	 */
	public static boolean checkModify(MobBillListTplPlugin plugin, String billStatus, Long orgId) {
		// 修改权限校验，满足才可以做后面的处理
		boolean checkModify = plugin.isCheckModifyPerm(billStatus);
		if (checkModify) {
			// 校验是否有该权限
			boolean hasModifyPerm = PermissionHelper.checkPermission(orgId, plugin.getPcAppId(),
					plugin.getPcEntityKey(), "4715a0df000000ac");
			if (!hasModifyPerm) {
				String msg = ResManager.loadKDString("您没有“修改”操作的功能权限。是否进入查看页面？",
						"PermissionHelper_1", "scmc-msmob-form", new Object[] {});
				plugin.getView().showConfirm(msg, MessageBoxOptions.OKCancel,
						new ConfirmCallBackListener(MODIFY));
				return false;
			}
		}
		return true;
	}

	/**
	 * The lock is attempted only after the permission check passes. It uses the MutexHelper
	 * overload without a view, and a refusal returns false after showing the "mutex" confirm.
	 */
	public static boolean checkMutexAndModify(MobBillListTplPlugin plugin, String billStatus, Long billId, Long orgId) {
		if (!PermissionHelper.checkModify(plugin, billStatus, orgId)) {
			return false;
		}
		// 需要时插入互斥锁
		if (plugin.isAddModificationMutex(billStatus)) {
			StringBuilder errMsg = new StringBuilder();
			boolean networkExclusive = MutexHelper.require(plugin.getPcEntityKey(), billId, MODIFY, true, errMsg);
			if (!networkExclusive) {
				plugin.getView().showConfirm(String.valueOf(errMsg), MessageBoxOptions.OKCancel,
						new ConfirmCallBackListener(MUTEX));
				return false;
			}
		}
		return true;
	}

	/**
	 * A Boolean "checkModifyPerm" page parameter must agree with the plugin; otherwise the plugin
	 * decides alone. For example, a parameter of false with the plugin returning true gives false.
	 * A missing parameter, or the string "true", leaves the decision to the plugin.
	 */
	private static boolean getCheckModifyPerm(MobBillInfoTplPlugin plugin) {

		if (plugin.getView().getFormShowParameter().getCustomParam("checkModifyPerm") != null) {
			Object checkModifyPerm = plugin.getView().getFormShowParameter()
					.getCustomParam("checkModifyPerm");
			//必须都满足才需要进行修改校验：页面参数指定+插件指定
			boolean modifyPerm = plugin.isCheckModifyPerm();
			if (checkModifyPerm instanceof Boolean) {
				return Boolean.TRUE.equals(checkModifyPerm) && modifyPerm;
			}
		}
		return plugin.isCheckModifyPerm();
	}

}
