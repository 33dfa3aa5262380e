/*
 * Base for mobile bill pages that hold one source record. readData decides between building a new
 * source entity and loading an existing one. The decision is driven by getBillId, which returns 0
 * here and is meant for subclasses to supply. A new entity is filled by two hooks,
 * initDataOfNewPcEntity and then newDefaultEntryRow; both are empty here. createShowParameter and
 * goUrl open child pages that receive the bill id, org ids and push result. initialize and destory
 * tie the plugin's lifecycle to EntityCacheHelper.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.exception.KDBizException;
import kd.bos.form.IPageCache;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.UploadListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;

public abstract class AbstractMobBillInfoPlugin extends AbstractMobFormPagePlugin
		implements UploadListener, RowClickEventListener, IMobilePage {

	private static final Log LOG = LogFactory.getLog(AbstractMobBillInfoPlugin.class);

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// curData has already been filled by the data model plugin's afterCreateNewData. Only more
		// than one record is rejected with a business exception; null or empty data passes without
		// error.
		if (curData != null && curData.length >= 1) {
			if (curData.length > 1) {
				throw new KDBizException(String.format(ResManager.loadKDString("AbstractMobBillInfoPlugin只能处理单张表单的数据。",
						"Exception_AbstractMobBillInfoPlugin_single_error", "scmc-msmob-form", new Object[0])));
			}
			return;
		}
	}

	public List<EntryMappingRelationship> getEntryMappingRelationships() {
		DataSourceConfig dataSourceConfig = getDataSourceConfig();
		return dataSourceConfig.getEntryMappingRelationships();
	}

	public String getDeleteEntryFlex() {
		return "biztplcardentryflex_1";
	}

	/**
	 * Counts every EntryType among all entities of the model's data entity type, including
	 * sub-entries. For example, one entry with one sub-entry gives a count of 2, so the result is
	 * true.
	 */
	public boolean hasMultiEntry() {
		int entryCount = 0;// 分录套数
		// 获取单据的所有实体类型，包括分录实体和子分录实体
		Map<String, EntityType> allEntities = this.getModel().getDataEntityType().getAllEntities();
		Collection<EntityType> entityColl = allEntities.values();
		for (EntityType entity : entityColl) {
			if (entity instanceof EntryType) {
				entryCount++;
			}
		}
		return (entryCount > 1 ? true : false);
	}

	public String getEntryEntity() {
		return "entryentity";
	}

	/**
	 * This always throws. A subclass that has an entry page must override it to return that page's
	 * form key.
	 */
	public String getEntryFormKey() {
		String errMsg = String.format(
				ResManager.loadKDString("当前单据暂无分录页“%s”。", "MobBillEditTplPlugin_NotSupportEntryViewPage",
						"scmc-msmob-form", new Object[0]),
				getFormKey());
		LOG.warn("当前单据暂无分录页“%s”。", getFormKey());
		throw new KDBizException(errMsg);
	}

	/**
	 * Values are copied from the current page's custom params (orgid, mainOrg, isFromList) and
	 * from its page cache ("convertResult"). isFromList prefers the custom param. Otherwise it
	 * falls back to the cached string, converted with Boolean.valueOf, and it is left unset when
	 * neither exists. Only entry pages (isOpenEntry true) also receive convertResult.
	 */
	protected MobileFormShowParameter createShowParameter(String formId, boolean isOpenEntry) {
		MobileFormShowParameter param = (MobileFormShowParameter) getView().getFormShowParameter();
		Object orgId = param.getCustomParam("orgid");
		Object mainOrg = param.getCustomParam("mainOrg");
		MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
		formShowParameter.setFormId(formId);
		IPageCache pageCache = getView().getPageCache();
		String isPushResult = pageCache.get("convertResult");
		formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
		formShowParameter.setCustomParam("billid", getBillId());
		formShowParameter.setCustomParam("isPush", isPushResult);
		formShowParameter.setCustomParam("mainOrg", mainOrg);
		if (param.getCustomParam("isFromList") != null) {
			formShowParameter.setCustomParam("isFromList", param.getCustomParam("isFromList"));
		} else {
			String isFromList = getView().getPageCache().get("isFromList");
			if (isFromList != null) {
				formShowParameter.setCustomParam("isFromList", Boolean.valueOf(isFromList));
			}
		}
		if (isOpenEntry) {
			formShowParameter.setCustomParam("convertResult", isPushResult);
		}
		formShowParameter.setCustomParam("orgid", orgId);
		return formShowParameter;
	}

	/**
	 * The new form is shown before the current view is closed.
	 */
	public void goUrl(MobileFormShowParameter formShowParameter, boolean closeCurPage) {
		getView().showForm(formShowParameter);
		if (closeCurPage) {
			getView().close();
		}
	}

	public void setEntryViewParameter(Map<String, Object> customParams) {
		return;
	}

	public Long getBillId() {
		return 0L;
	}

	/**
	 * A null result from the parent's load becomes an empty array, so callers can test the length
	 * without a null check.
	 */
	@Override
	public DynamicObject[] readData() {
		if (EntityCacheHelper.isNew(getBillId())) {
			/** 新增 */
			return createPcEntity();
		} else {
			/** 查看、修改等 */
			DynamicObject[] pcEntityObject = super.readData();
			return pcEntityObject != null ? pcEntityObject : new DynamicObject[0];
		}
	}

	/**
	 * The two hooks run in this order on the same new object. The single-element array matches the
	 * one-record case that afterCreateNewData caches.
	 */
	public DynamicObject[] createPcEntity() {
		/** 创建数据源实体 */
		DynamicObject newPcEntity = EntityCacheHelper.createPcEntityObject(this.getPcEntityKey());
		/** 初始化数据源实体数据 */
		initDataOfNewPcEntity(newPcEntity);
		newDefaultEntryRow(newPcEntity);
		return new DynamicObject[] { newPcEntity };
	}

	protected void newDefaultEntryRow(DynamicObject newPcEntity) {
	}

	/**
	 * 初始化新建数据源实体数据。
	 * 
	 * @param newPcEntity 通过数据源实体Key创建出来的数据源实体
	 */
	protected void initDataOfNewPcEntity(DynamicObject newPcEntity) {
		return;
	}

	protected void handleQrCode(final Object map) {
		return;
	}

	@Override
	public void initialize() {
		super.initialize();
		EntityCacheHelper.clearThreadHolder();
	}

	@Override
	public void destory() {
		super.destory();
		EntityCacheHelper.onPluginDestroyed(this);
	}

}
