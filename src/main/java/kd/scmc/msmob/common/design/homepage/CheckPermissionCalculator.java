/*
 * Computes, per control key, whether a control may be shown for an organization and an app. For
 * each ControlPermInfo, any org function requirement is checked first, and a failure records false
 * without checking operation permissions. Otherwise the result is true only when orgId is non-null
 * and every permission item of every operation entry passes PermissionHelper. A later info with
 * the same control key overwrites an earlier result.
 */
package kd.scmc.msmob.common.design.homepage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.scmc.msmob.business.helper.PermissionHelper;
import kd.scmc.msmob.pojo.ControlPermInfo;

public class CheckPermissionCalculator {
	public static Map<String, Boolean> checkPermission(Long orgId, String appId, List<ControlPermInfo> controlPermInfos) {
		Map<String, Boolean> checkResult = new HashMap<>(4);
		for (ControlPermInfo controlPermItem : controlPermInfos) {
			if (controlPermItem.getOrgFunction() != null) {
				boolean checkOrgFunction = OrgUnitServiceHelper.checkOrgFunction(orgId,
						controlPermItem.getOrgFunction());
				if (!checkOrgFunction) {
					checkResult.put(controlPermItem.getControlKey(), false);
					continue;
				}
			}

			boolean permResult = checkControlPermission(orgId, appId, controlPermItem);
			checkResult.put(controlPermItem.getControlKey(), permResult);

		}
		return checkResult;
	}

	private static boolean checkControlPermission(Long orgId, String appId, ControlPermInfo controlPermItem) {

		// noneMatch over an empty list is true, so an info with no operation entries is allowed
		// for any non-null orgId.
		return orgId != null && controlPermItem.getOpPermItemList().stream()
				.noneMatch(
						opPermItem -> opPermItem.getPermItemIds().stream().anyMatch(opItem -> !PermissionHelper
								.checkPermission(orgId, appId, opPermItem.getEntityKey(), opItem)));

	}

}
