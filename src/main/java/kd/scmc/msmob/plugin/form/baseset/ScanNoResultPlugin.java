/*
 * When new data is created, the page's message field is filled with a localized "no scan result,
 * please retry" prompt. Closing goes through the inherited rescan button.
 */
package kd.scmc.msmob.plugin.form.baseset;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;

/**
 * 功    能 ： 条码扫描 - 扫描无结果页 <br/>
 **/
public class ScanNoResultPlugin extends ScanErrorPageTplPlugin {

	@Override
	public void afterCreateNewData(EventObject e) {
		IDataModel model = this.getModel();
		String msg = ResManager.loadKDString("扫描无结果，请重试！",
				"ScanNoResultPlugin_0", "scmc-msmob-form");
		// The value is set before the inherited afterCreateNewData runs, so it is in place for any
		// base handling.
		model.setValue("message", msg);
		super.afterCreateNewData(e);
	}
}
