/*
 * Lists source bills on mobile; tapping an entry row pushes that row through BOTP using the
 * subclass's PushParams and opens the target mobile form with the conversion result as the
 * "convertResult" parameter. Sorting adds biztime and then createtime, both descending.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.RowClickEvent;
import kd.scmc.msmob.business.helper.BotpHelper;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.common.utils.PageUtils;
import kd.scmc.msmob.pojo.PushParams;

/**
 * <p>
 *     源单下推模板的Plugin基类
 * </p>
 */
public abstract class MobSrcBillBotpListTplPlugin extends MobBillListTplPlugin {

	@Override
	public void entryRowClick(RowClickEvent e) {
		this.getView().updateView();
		final Control source = (Control) e.getSource();
		final String entryKey = source.getKey();

		// 只处理分录行的点击
		if (entryKey.equals(this.getEntryEntity())) {
			final int row = e.getRow();
			final PushParams pushParams = getPushParams(row);
			try {

				// Botp下推
				final ConvertOperationResult convertResult = BotpHelper.singlePushBill(pushParams);
				final String targetMobFormKey = pushParams.getTargetMobFormKey();
				final Map<String, Object> customParams = new HashMap<>(16);

				customParams.put("convertResult", convertResult);
				PageUtils.showFormPage(this.getView(), targetMobFormKey, customParams, null);
			} catch (KDBizException ex) {
				// On a failed push, the list is reloaded and then a new exception carrying only
				// the message is thrown.
				this.updateData();
				throw new KDBizException(ex.getMessage());
			}
		}
	}

	/**
	 * <p>
	 *		获取下推参数
	 * </p>
	 * @param row 行索引
	 * @return 下推参数
	 */
	protected abstract PushParams getPushParams(int row);

	@Override
	protected Map<String, BillSortType> getSortMap() {
		final Map<String, BillSortType> sortMap = super.getSortMap();

		// 按biztime时间字段降序
		sortMap.put("biztime", BillSortType.DESC);
		// 第二排序，按创建时间降序
		sortMap.put("createtime", BillSortType.DESC);
		return sortMap;
	}
}
