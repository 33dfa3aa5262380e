/*
 * Shows one bill on mobile along with its confirmed and invalid status labels. Bill info loads
 * only when curData holds exactly one bill. updateData re-reads the form into curData, then
 * reapplies model values and both labels.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.scbill;

import kd.bos.form.IFormView;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.common.utils.LabelAndToolUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.MobPushTargetBillInfoPlugin;

/**
 * 整单单据查看
 */
public class ScBillInfoTplPlugin extends MobPushTargetBillInfoPlugin {

	@Override
	public void initBillInfo() {

		// With several bills, neither bill info nor the confirmed label is set.
		if (curData.length == 1) {
			super.initBillInfo();
			setCfmStatus();
		}
	}

	public void setCfmStatus() {
		String cfmStatus = (String) getModel().getValue("cfmstatus");
		if (cfmStatus != null) {
			// 设置已确认标签状态
			LabelAndToolUtils.setCfmStatusLabelVisible(this.getView(), cfmStatus);
		}
	}

	@Override
	public void setBillStatus() {
		super.setBillStatus();

		String billStatus = (String) getModel().getValue("billstatus");

		if (billStatus != null) {

			IFormView view = getView();

			// 设置作废标签状态
			view.setVisible(Boolean.FALSE, "labelinvalid");
			if (billStatus.equals(BillStatusEnum.INVALID.getValue())) {
				view.setVisible(Boolean.TRUE, "labelinvalid");
			}
		}
	}

	@Override
	public void updateData() {
		// 读取表单 把数据赋值给全局数据
		curData = readData();
		// curData must be refreshed before the parent update uses it.
		super.updateData();
		setModelValue();
		setBillStatus();
		setCfmStatus();
	}
}
