/*
 * Hides the "scanbtn" control on the wrapped plugin's view while the mobile search box has focus
 * and shows it again when the search is cancelled.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.listtpl;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.MobileSearchCancelListener;
import kd.bos.form.control.events.MobileSearchFocusListener;

/**
 * 搜索框事件监听
 */
public class MobileSearchApListTplListener  implements MobileSearchFocusListener, MobileSearchCancelListener{
	
	protected AbstractMobBillPlugIn plugIn;
	
	public MobileSearchApListTplListener (AbstractMobBillPlugIn plugIn) {
		this.plugIn=plugIn;
	}
	
	
	@Override
	public void focus() {
		setVisible(false, "scanbtn");
	}
	@Override
	public void cancel() {
		setVisible(true,"scanbtn");
		
	}	
	
	/**
	 * The keys go straight to the view's setVisible, so the same call can toggle several controls.
	 */
	public void setVisible(Boolean isVisible, String... keys) {
		IFormView view = plugIn.getView();
		view.setVisible(isVisible, keys);
	}

}
