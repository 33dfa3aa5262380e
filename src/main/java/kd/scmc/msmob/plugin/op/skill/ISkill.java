package kd.scmc.msmob.plugin.op.skill;

import kd.bos.form.IFormView;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * 技能接口
 *
 */
public interface ISkill {
	
	/**
	 * 技能处理
	 * @param view
	 * @param result
	 */
	void handle(IFormView view, QrCodeResult result);
}
