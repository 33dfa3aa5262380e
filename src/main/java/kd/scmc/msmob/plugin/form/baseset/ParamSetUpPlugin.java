package kd.scmc.msmob.plugin.form.baseset;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 参数设置插件. <br/>
 **/
public class ParamSetUpPlugin extends AbstractFormPlugin {

    @Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
	}

    @Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);

		String name = e.getProperty().getName();
		ChangeData[] valueSet = e.getChangeSet();
		for (ChangeData v : valueSet) {
			Object newValue = v.getNewValue();
			Object oldValue = v.getOldValue();
			// An unchanged non-null value ends the loop, so later change entries are not checked.
			if (newValue != null && newValue.equals(oldValue)) {
				break;
			}
			if ("serviceaddress".equals(name)) {
				this.serviceAddressChanged(newValue, oldValue);
			}
		}
	}

	/**
	 * desc: 调用服务地址变更.
	 */
	private void serviceAddressChanged(Object newValue, Object oldValue) {
		// An empty or null address is accepted without any format check.
		if (newValue != null && StringUtils.isNotEmpty(String.valueOf(newValue))) {
			String address = String.valueOf(newValue).trim();
			// Exactly four parts are required. "a_b_c_d" passes, "a_b_c" fails, and so does
			// "a_b_c_" because split drops trailing empty parts.
			String[] split = address.split("_");
			if (split.length != 4) {
				String errMsg = ResManager.loadKDString("服务地址的格式错误，格式为'cloudId_appId_serviceName_methodName'",
						"ParamSetUpPlugin_1", "scmc-msmob-form");
				this.getView().showErrorNotification(errMsg);
				IDataModel model = this.getView().getModel();
				// The old value is restored in init mode so that this handler does not run again
				// on the revert; the field is then refreshed, as init mode sends nothing to the client.
				model.beginInit();
				model.setValue("serviceaddress", oldValue);
				model.endInit();
				this.getView().updateView("serviceaddress");
			}
		}
	}

}
