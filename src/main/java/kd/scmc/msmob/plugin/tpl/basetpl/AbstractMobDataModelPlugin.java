/*
 * Shared data layer for mobile template pages. It resolves the data source config by form key and
 * loads the records that config and the subclass's filter describe. It keeps the single loaded
 * source entity in the storage view's page cache so later events reuse it. afterCreateNewData is
 * the entry point: on the first visit it reads the data and caches the key and entity; later
 * visits read them back from the cache. The config and both services are created lazily and kept
 * in fields for the life of the plugin instance.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.common.utils.MetaUtils;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.PropertyNode;
import kd.scmc.msmob.service.mservice.baseset.IDataSourceConfigService;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;
import kd.scmc.msmob.service.mservice.mobdata.IMobDataService;
import kd.scmc.msmob.service.mservice.mobdata.impl.MobDataServiceImpl;

/**
 * 移动扩展
 */
public abstract class AbstractMobDataModelPlugin extends AbstractMobBillPlugIn implements IMobilePage {

	/**
	 * 数据源实体缓存在当前视图。
	 */
	@Override
	public IFormView getPcEntityStorageView() {
		// Here the source entity is stored in this page's own view; EntryEditTplPlugin overrides
		// this to use its parent view.
		return this.getView();
	}

	/**
	 * 依据当前视图，获取数据源配置移动端主键
	 */
	@Override
	public String getDatasourceConfigMobileKey() {
		return this.getPcEntityStorageView().getEntityId();
	}

	public abstract FilterConstructor getFilterConstructor(FilterConstructor filterConstructor);

	private static final Log log = LogFactory.getLog(AbstractMobDataModelPlugin.class);
	private static final String PC_ENTITY_KEY = "pcentitykey";
	/** 当前表单显示的或者持有的数据 */
	protected DynamicObject[] curData;
	/** 数据源 */
	private IMobDataService mobDataService;
	/** 数据源配置 */
	private IDataSourceConfigService dataSourceConfigService;
	/** 移动单据设置 */
	protected DataSourceConfig dataSourceConfig;

	protected String getFormKey() {
		return this.getView().getEntityId();
	}

	/**
	 * 获取当前单据（pc实体的名称）
	 * 
	 * @return
	 */
	public String getPcEntityKey() {
		IPageCache pageCache = this.getPageCache();
		String pcEntityKey = pageCache.get(PC_ENTITY_KEY);
		// The key cached in the page cache wins. The config's key is used only when the cached
		// value is empty.
		return StringUtils.isEmpty(pcEntityKey) ? this.getDataSourceConfig().getPcEntityKey() : pcEntityKey;
	}

	/**
	 * 获取当前pc应用id
	 * 
	 * @return
	 */
	public String getPcAppId() {
		// The app id is computed once from the entity key through MetaUtils and then memoized in
		// the page cache under "pcAppid".
		IPageCache pageCache = this.getPageCache();
		String appid = pageCache.get("pcAppid");
		if (StringUtils.isEmpty(appid)) {
			String pcEntityKey = this.getPcEntityKey();
			appid = MetaUtils.getPcAppId(pcEntityKey);
			pageCache.put("pcAppid", appid);
		}

		return appid;
	}

	@Override
	public void afterCreateNewData(EventObject e) {

		IFormView pcEntityStorageView = getPcEntityStorageView();
		IPageCache pageCache = pcEntityStorageView.getPageCache();
		String cachedString = pageCache.get(PC_ENTITY_KEY);
		// When no entity key is cached yet, this is the first load for the page.
		if (StringUtils.isEmpty(cachedString)) {
			curData = this.readData();
			// Only exactly one record is cached. With zero or several records nothing is stored,
			// so the next call takes this branch again.
			if (curData != null && curData.length == 1) {
				DynamicObject pcData = curData[0];
				DataSourceConfig dataSourceConfig = this.getDataSourceConfig();
				String pcEntityKey = dataSourceConfig.getPcEntityKey();
				pageCache.put(PC_ENTITY_KEY, pcEntityKey);
				EntityCacheHelper.savePcEntityToPageCache(pcEntityStorageView, pcData);
			}
		} else {
			// On a cache miss the array briefly holds a single null, which is then replaced by a
			// fresh read.
			DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(this);
			curData = new DynamicObject[] { pcEntityFromCache };
			if (pcEntityFromCache == null) {
				curData = this.readData();
			}
		}
	}

	public abstract void updateData();

	/**
	 * 获取数据源配置
	 * 
	 * @return
	 */
	protected DataSourceConfig getDataSourceConfig() {
		// The config is loaded from the service once per plugin instance and never refreshed
		// afterwards.
		if (dataSourceConfig == null) {
			log.info("从DB里面获取DataSourceConfig");
			IDataSourceConfigService dataSourceConfigService = getDataSourceConfigService();
			dataSourceConfig = dataSourceConfigService.getDataSourceConfig(this.getFormKey());
		}
		return dataSourceConfig;
	}

	/**
	 * 获取字段设置映射
	 * 
	 * @return
	 */
	public Map<String, PropertyNode> getFieldMapping() {
		DataSourceConfig dataSourceConfig = this.getDataSourceConfig();
		return dataSourceConfig.getFieldMapping();
	}

	/**
	 * 获取搜索字段的keys
	 * 
	 * @return
	 */
	protected List<String> getSearchKey() {
		DataSourceConfig dataSourceConfig = getDataSourceConfig();
		return dataSourceConfig.getSearchFieldKeys();
	}

	/**
	 * 获取字段设置映射,key=表单分录的key,value=number/name的属性键
	 * 
	 * @return
	 */
	protected Map<String, List<String>> getMobEntryKeyToFiledKeys() {
		DataSourceConfig dataSourceConfig = this.getDataSourceConfig();
		return dataSourceConfig.getMobEntryKeyToFieldKeys();
	}

	/**
	 * The subclass builds the filter through getFilterConstructor. When exactly one record comes
	 * back, it is replaced by a full BusinessDataServiceHelper.loadSingle by primary key and
	 * entity name. Several records are returned as loaded.
	 */
	public DynamicObject[] readData() {
		IMobDataService mobDataService = this.getMobDataService();
		DynamicObject[] data = mobDataService.loadData(this.getFormKey(),
				this.getFilterConstructor(new FilterConstructor()), dataSourceConfig);
		if (data != null && data.length == 1) {
			DynamicObject singleData = data[0];
			data[0] = BusinessDataServiceHelper.loadSingle(singleData.getPkValue(),
					singleData.getDataEntityType().getName());
		}
		return data;
	}

	protected IMobDataService getMobDataService() {
		// Services are created on first use and reused for the plugin's lifetime.
		if (mobDataService == null) {
			mobDataService = new MobDataServiceImpl();
		}
		return mobDataService;
	}

	protected IDataSourceConfigService getDataSourceConfigService() {
		if (dataSourceConfigService == null) {
			dataSourceConfigService = new DataSourceConfigServiceImpl();
		}
		return dataSourceConfigService;
	}

}
