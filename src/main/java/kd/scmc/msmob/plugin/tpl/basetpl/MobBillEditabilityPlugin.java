package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.events.UploadListener;

/**
 * 功能描述：移动表单面向实体的抽象基础插件
 *
 */
public abstract class MobBillEditabilityPlugin extends AbstractMobBillInfoPlugin implements UploadListener {

	/**
	 * Host plugin. View, model, cache, entry keys and bill id are all delegated to it.
	 */
	protected MobBillInfoTplPlugin plugin;

	public MobBillEditabilityPlugin(MobBillInfoTplPlugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * 功能说明：此单据编辑插件是否页面可编辑？
	 *
	 * @return 适用于编辑时，返回true；适用于查看时，返回false。
	 */
	protected abstract boolean isEditable();

	@Override
	public IFormView getView() {
		return this.plugin.getView();
	}

	@Override
	protected IDataModel getModel() {
		// The model comes from the host's view, not from a model held here.
		return this.plugin.getView().getModel();
	}

	@Override
	public IPageCache getPageCache() {
		return this.plugin.getPageCache();
	}

	@Override
	public String getEntryFormKey() {
		return this.plugin.getEntryFormKey();
	}

	@Override
	public void setEntryViewParameter(Map<String, Object> customParams) {
		this.plugin.setEntryViewParameter(customParams);
	}

	@Override
	public Long getBillId() {
		return this.plugin.getBillId();
	}
}
