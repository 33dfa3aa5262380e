/*
 * Supplies the localized message shown when the current page cannot open the standard entry detail
 * page.
 */
package kd.scmc.msmob.business.helper;

import kd.bos.dataentity.resource.ResManager;

/**
 * @Description 提示信息帮助类
 */
public class BillExceptionMsgHelper {

	public static String getJumpNotSupportedExOfEntryView() {
		return ResManager.loadKDString("当前页面暂时不支持标准分录详情页。", "BillExceptionMsgHelper_2", "scmc-msmob-form",
				new Object[0]);
	}
}
