/*
 * Base for a mobile page that edits one row of an entry shown on its parent bill page. The row
 * index lives in this page's own cache under "row". Fields are filled from the source entity that
 * the parent view has cached for that row. Field edits are pushed back through
 * DataChangedHandlerHelper together with the chained property-changed handler. The previous/next
 * buttons move the row through FormPluginHelper and refill the fields.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.mvc.SessionManager;
import kd.scmc.msmob.business.helper.BotpHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataChangedHandlerHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.business.helper.change.EntryMappingIndex;
import kd.scmc.msmob.business.helper.change.VisitingContext;
import kd.scmc.msmob.business.helper.change.context.PropertyChangedContext;
import kd.scmc.msmob.business.helper.change.handler.IPropertyChangedHandler;
import kd.scmc.msmob.common.utils.LabelAndToolUtils;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;

import org.apache.commons.lang3.StringUtils;

public abstract class EntryEditTplPlugin extends AbstractMobFormPlugin implements IEntryFieldKeys {

	protected IPropertyChangedHandler propertyChangedHandler;

	@Override
	public String getDatasourceConfigMobileKey() {
		return this.getPcEntityStorageView().getEntityId();// 当前视图，同移动单据模板
	}

	@Override
	public VisitingContext getVisitingContext() {
		VisitingContext visitingContext = new VisitingContext();
		visitingContext.addEntryMappingIndex(new EntryMappingIndex(getPcEntryName(), getView()));
		return visitingContext;
	}

	/**
	 * With exactly one entry mapping, that mapping's pc entry key is used. With no mappings or
	 * several, the entry property from the config is used, and "billentry" when that is empty.
	 */
	protected String getPcEntryName() {
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(this);
		List<EntryMappingRelationship> entryMappingRelationships = dataSourceConfig.getEntryMappingRelationships();
		// 无或者多个分录设置的情况
		if (entryMappingRelationships == null || entryMappingRelationships.isEmpty()
				|| entryMappingRelationships.size() > 1) {
			String pcEntryName = DataSourceHelper.getEntryProperty(dataSourceConfig);
			if (StringUtils.isEmpty(pcEntryName)) {
				pcEntryName = "billentry";
			}
			return pcEntryName;
		}
		return entryMappingRelationships.get(0).getPcEntryKey();
	}

	/**
	 * 注册PropertyChangedHandler回调接口。该方法不可被重写。
	 * <p>
	 * 先注册的处理先执行，新注册的处理随后执行。
	 * <p>
	 * 
	 * @param propertyChangedHandler 自定义的给移动页面字段赋值的回调处理。
	 */
	public final void registerPropertyChangedHandler(final IPropertyChangedHandler propertyChangedHandler) {
		// The current handler is captured so the new one runs after it. For example, registering A
		// and then B runs A then B. A null argument is not checked here and fails only when the
		// chain runs.
		final IPropertyChangedHandler orientHandler = this.propertyChangedHandler;
		this.propertyChangedHandler = context -> {
			if (orientHandler != null) {
				orientHandler.onPropertyChanged(context);
			}
			propertyChangedHandler.onPropertyChanged(context);
		};
	}

	@Override
	public IFormView getPcEntityStorageView() {
		return getParentView();
	}

	@Override
	public abstract String getEntryEntity();

	@Override
	public abstract List<String> getFieldKeys();

	/**
	 * FormPluginHelper treats "godownuo" as next and "goupop" as previous; the other keys pass
	 * through it without effect.
	 */
	private String[] button = { "addnewap", "closeap", "godownuo", "goupop" };

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addClickListeners(button);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		IPageCache pageCache = getPageCache();
		IFormView view = this.getView();// this,子页面；this.getVie.getParentView，父页面
		String row = pageCache.get("row");
		// On the first open the row comes from the parent entry's current row. Afterwards the
		// cached value is kept, so navigation survives later events.
		if (row == null) {
			int entryEntityIndex = this.getView().getParentView().getModel()
					.getEntryCurrentRowIndex(this.getEntryEntity());
			row = String.valueOf(entryEntityIndex);
			getPageCache().put("row", row);
		}
		// The page fields are filled for that row. The returned config's entity key is written
		// into this page's own field, which is where getPcEntityKey reads it.
		DataSourceConfig dataSourceConfig = DataChangedHandlerHelper
				.setEntryPageFieldsFromCache(this, Long.valueOf(row).intValue());
		getModel().setValue("pcentitykey", dataSourceConfig.getPcEntityKey());
		LabelAndToolUtils.selBasedataEditLabelValue(view, "unit", "unitlabel");
		LabelAndToolUtils.selBasedataEditLabelValue(view, "unit2nd", "unit2ndlabel");
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control c = (Control) evt.getSource();
		String key = c.getKey();
		// Every click is forwarded. Keys other than the two navigation keys return -1, so nothing
		// is refilled.
		goPreviousOrGoNext(key);
	}

	protected void goPreviousOrGoNext(String key) {
		int newRowIndex = FormPluginHelper.goPreviousOrGoNext(this, key);
		if (newRowIndex >= 0) {
			DataChangedHandlerHelper.setEntryPageFieldsFromCache(this, newRowIndex);
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		// This requires "row" in the page cache, which afterCreateNewData sets; without it,
		// parseInt throws.
		int row = Integer.parseInt(getPageCache().get("row"));
		DataChangedHandlerHelper.onEntryPagePropertyChanged(this, propertyChangedHandler, e, row);
	}

	/**
	 * 请使用 {@link IPropertyChangedHandler#onPropertyChanged(PropertyChangedContext)} 赋值
	 */
	@Deprecated
	public void setParentValue(String parentFieldKey, Object value) {
		int row = Integer.parseInt(getPageCache().get("row"));
		IFormView parentView = this.getParentView();
		// The parent row is written between beginInit and endInit, and the parent view is
		// refreshed afterwards. A key whose first part before "_" is "$$auxpty" copies this page's
		// auxpty flex value instead of the given value.
		this.getParentModel().beginInit();
		String[] parentFieldKeyArr = parentFieldKey.split("_");
		if ("$$auxpty".equals(parentFieldKeyArr[0])) {
			DynamicObject flexObject = DataChangedHandlerHelper.getFlexFieldValue(this.getView(), "auxpty");
			this.getParentModel().setValue("auxpty", flexObject, row);
		} else {
			this.getParentModel().setValue(parentFieldKey, value, row);
		}
		this.getParentModel().endInit();
		parentView.updateView();
	}

	/**
	 * 移动单据模板
	 * 
	 * @return
	 */
	public IDataModel getParentModel() {
		return this.getParentView().getModel();// this,子页面；this.getVie.getParentView，父页面
	}

	public IFormView getParentView() {
		return this.getView().getParentView();
	}

	/**
	 * 移动单据模板
	 * 
	 * @return
	 */
	@Deprecated
	protected final IPageCache getParentPageCache() {
		IFormView view = this.getView();// this,子页面；this.getVie.getParentView，父页面
		// The parent page's cache is reached through a new SessionManager, keyed by the parent
		// page id.
		String parentPageId = view.getParentView().getPageId();
		SessionManager sessionManager = new SessionManager();
		return sessionManager.getPageCache(parentPageId);
	}

	/**
	 * 数据源实体key，指向父页面缓存数据源实体
	 * 
	 * @return
	 */
	public String getPcEntityKey() {
		return (String) this.getModel().getValue("pcentitykey");
	}

	/**
	 * 当前单据的FID，指向父页面缓存数据源实体
	 * 
	 * @return
	 */
	public Long getBillId() {
		return ((Long) this.getModel().getValue("billid"));
	}

	@Deprecated
	public DynamicObject getBill() {
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		Map<String, Object> customParams = formShowParameter.getCustomParams();
		Boolean isSave = (Boolean) customParams.get("isSave");
		String pcEntityKey = this.getPcEntityKey();
		Long billId = this.getBillId();
		DynamicObject bill;
		String convertResult = this.getConvertResult();
		// A push result is built only when convertResult is set and isSave is explicitly false. A
		// missing isSave falls back to the cached source entity.
		if (StringUtils.isNotEmpty(convertResult) && isSave != null && !isSave) {
			bill = BotpHelper.getPushBill(convertResult, false);
		} else {
			bill = EntityCacheHelper.getPcEntityFromCache(this);
		}
		return bill;
	}

	private String getConvertResult() {
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		return formShowParameter.getCustomParam("convertResult");
	}

	@Override
	public void initialize() {
		// As in the bill plugin, the thread holder is cleared on each initialize and the helper is
		// notified on destroy.
		super.initialize();
		EntityCacheHelper.clearThreadHolder();
	}

	@Override
	public void destory() {
		super.destory();
		EntityCacheHelper.onPluginDestroyed(this);
	}

}
