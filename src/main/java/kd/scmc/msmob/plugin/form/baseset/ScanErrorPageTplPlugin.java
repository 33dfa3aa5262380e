/*
 * Base plugin for barcode-scan error pages. A click on close_btn returns the string "rescan" to
 * the parent form and then closes the page. ScanNoResultPlugin and ScanNotCfgPlugin extend it.
 */
package kd.scmc.msmob.plugin.form.baseset;

import java.util.EventObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class ScanErrorPageTplPlugin extends AbstractMobBillPlugIn {

	private static final String CLOSE_BTN = "close_btn";
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addClickListeners(CLOSE_BTN);
	}

	@Override
	public void click(EventObject e) {
		super.click(e);
		Control source = (Control)e.getSource();
		String key = source.getKey();
		if (CLOSE_BTN.equals(key)) {
			this.closeClick();
		}
	}

	private void closeClick() {
		IFormView view = this.getView();
		// Data is returned before closing, so the parent's close callback receives "rescan".
		view.returnDataToParent("rescan");
		view.close();
	}
	
}
