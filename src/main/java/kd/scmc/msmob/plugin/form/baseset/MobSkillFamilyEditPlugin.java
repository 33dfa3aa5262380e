/*
 * After data is bound, the fs_baseinfo panel is locked when the record's issyspreset flag is true
 * and unlocked otherwise. Setting both states keeps the panel matched to the record on each bind.
 */
package kd.scmc.msmob.plugin.form.baseset;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;

public class MobSkillFamilyEditPlugin extends AbstractFormPlugin {

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);

		this.setEnable();
	}

	private void setEnable() {
		IFormView view = this.getView();
		IDataModel model = this.getModel();
		boolean isPreSet = (boolean) model.getValue("issyspreset");
		if (isPreSet) {
			view.setEnable(Boolean.FALSE, new String[]{"fs_baseinfo"});
		} else {
			view.setEnable(Boolean.TRUE, new String[]{"fs_baseinfo"});
		}
	}

}
