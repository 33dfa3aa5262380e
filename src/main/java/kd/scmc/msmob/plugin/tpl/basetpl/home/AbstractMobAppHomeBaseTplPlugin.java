/*
 * Base plugin for a mobile app home page form. On new data it resolves an org from the show
 * parameter or the request context, swaps it for one the user has permission for, writes it to the
 * "org" field and builds the page from the user's saved card settings through a subclass-supplied
 * HomePageBuilder. Changing the org field rebuilds the page, and so does closing the settings form
 * that the settings button opens. Clicks arrive from the fixed button keys and from menu items
 * created on demand, and the org F7 is limited to permitted orgs. Chart loading polls through
 * repeated client callbacks, counted in the page cache.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.home;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.MenuItem;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.url.UrlService;
import kd.scmc.msmob.business.helper.CustomHomePageHelper;
import kd.scmc.msmob.business.helper.PermissionHelper;
import kd.scmc.msmob.business.helper.UserParameterHelper;
import kd.scmc.msmob.common.design.homepage.handle.HomePageBuilder;
import kd.scmc.msmob.common.utils.CallAppMethodUtils;
import kd.scmc.msmob.pojo.CardData;

import org.apache.commons.collections.CollectionUtils;

/**
 * <p>
 * 应用移动端首页模板插件
 * </p>
 */
public abstract class AbstractMobAppHomeBaseTplPlugin extends AbstractMobBillPlugIn implements BeforeF7SelectListener {
    private static final Log LOG = LogFactory.getLog(AbstractMobAppHomeBaseTplPlugin.class);
    private static final String SCMC_MSMOB = "scmc-msmob";
    /** 参数配置中定义的值 **/
	public static final String MSMOB_HOME_PAGE_SETTING = "msmob_home_page_setting";
	public static final int LIMIT_LENGTH = 3;
    /* ----------------------------------移动端首页布局控件标识---------------------------------------->>> */
    /**
     * 常用应用--按钮key
     */
    private final String[] button = new String[]{
        "commonappmore", 
        "commonappmoreflex",
        "commonappmorelab",
        "settingvector"};

    // region 生命周期
    /**
     * <p>
     * 初始化
     * </p>
     * 
     */
    @Override
    public void initialize() {
        super.initialize();
        OrgEdit orgF7 = this.getControl("org");
        orgF7.setOrgFunc("15");
    }
   
    @Deprecated
    public abstract void initEntityPermItem();

    /**
     * <p>
     * 重写 onGetControl 事件，为子菜单设置点击事件处理程序
     *
     * @param e {@link OnGetControlArgs}
     */
    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        String name = this.getView().getModel().getDataEntityType().getName();
        String morePageKey = getShowBillKey();
        // Menu keys come from the "mblockmenuap" container of this entity and of the detail page.
        // Any requested control key found among them gets a fresh MenuItem bound to this view,
        // with this plugin as its click listener, so its clicks reach click().
        List<String> menuKeys = CustomHomePageHelper.getAllMenuItemKeys("mblockmenuap", name, morePageKey);
        String key = e.getKey();
        if (menuKeys.contains(key)) {
            MenuItem menuItem = new MenuItem();
            menuItem.setKey(key);
            menuItem.setView(this.getView());
            menuItem.addClickListener(this);
            e.setControl(menuItem);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // 设置工时截止日期
        setAgEndBusinessDate();
        // Resolution can throw when no org is found, which stops page creation before anything is
        // built.
        Long viewOrgId = this.getOrgId();
        // setOrg must run before getHomePageOrgId, because that method reads the org field and
        // calls getLong on it without a null check.
        this.setOrg(viewOrgId);
        // Reads back the org that was actually stored, which differs from viewOrgId when the user
        // lacks permission for it.
        Long orgId = getHomePageOrgId();
        this.buildHomePage(orgId);
    }
    @Override
	public void customEvent(CustomEventArgs e) {
		// Only a JSON payload whose callBackId is "shareCallBack" starts sharing. It shares the
		// standalone page URL with a localized title, and every other custom event is ignored.
		JSONObject jsonObject = JSON.parseObject(e.getEventArgs());
		if ("shareCallBack".equals(jsonObject.get("callBackId"))) {
			String homePageContent =ResManager.loadKDString("应用首页","YZJAppUtils_5", "scmc-msmob-form",new Object[0]);				
			CallAppMethodUtils.shareToApp(this,getWebPageUrl(),homePageContent);
		}	
	}
    /**
     * 获取当前用户首页图表数据
     * 
     * @return 首页不需要图表则返回 "noChart",
     * 数据尚未就绪则返回 null，稍后重试
     */
    public Object getChartData() {
        // The default "noChart" makes checkChartData return at once. A subclass that returns null
        // instead keeps the polling going until data arrives or the retry limit is hit.
        return "noChart";
    }
    
    /**
     * 生成首页图表，此方法需要子类负责实现
     */
    public void buildHomePageChart() {

    }
    
    public void clientCallBack(ClientCallBackEvent event) {
        super.clientCallBack(event);
        String id = event.getName();
        // "chart" is the same callback name that checkChartData schedules again, so each retry
        // comes back through here.
        if ("chart".equals(id)) {
            checkChartData();
        }
    }
    
    public void checkChartData() {
        Object chartData = getChartData();
        if (chartData instanceof String && "noChart".equals(chartData)) {
            // 首页不需要图表模块，则直接返回
            return;
        }

        // Both cache keys must already hold integer strings before the first "chart" callback.
        // Integer.valueOf fails on a missing value, and only "counter" is written back here.
        String counterStr = getPageCache().get("counter");
        String latencyTimeStr = getPageCache().get("latencyTime");

        Integer counter = Integer.valueOf(counterStr);
        Integer latencyTime = Integer.valueOf(latencyTimeStr);
        // While counter is at most 60, a null result bumps the counter and schedules another
        // callback after latencyTime. Non-null data builds the chart and resets the counter to 1.
        // Example: starting at 1, null results at counters 1 to 60 schedule 60 retries, and the
        // callback that finds 61 shows the timeout tip.
        if (counter <= 60) {
            if (chartData == null) {
                counter = counter + 1;
                getPageCache().put("counter", String.valueOf(counter));
                getView().addClientCallBack("chart", latencyTime);
            } else {
                buildHomePageChart();
                getPageCache().put("counter", String.valueOf(1));
            }
        } else {//提示超时
            getView().showTipNotification(ResManager.loadKDString("图表加载超时，请刷新页面重试。", "AbstractMobAppHomeBaseTplPlugin_1", "scmc-msmob-form", new Object[0]));
        }
    }
    
    /**
     * 获取当前表单的独立页面url
     * @return 页面url
     */
    public String getWebPageUrl() {
        // Produces "<domain context url>/mobile.html?form=<entity id>", the URL that the share
        // event sends.
        return String.format("%s/%s?form=%s", UrlService.getDomainContextUrl(), "mobile.html", this.getView().getEntityId());
    }
    
    @Deprecated
    public abstract void setToDoBusinessCard(Long param);
    
    /**
     * <p>
     * 设置工时截止日期
     * </p>
     * 
     */
    public abstract void setAgEndBusinessDate();
    
    @Deprecated
    public abstract Map<String, Boolean> checkPermission(Long orgId);
    
    /**
     * <p>
     * 给组织字段赋值
     * </p>
     * 
     * @param viewOrgId 当前视图组织
     * @return 实际赋值的组织id
     */
    public Long setOrg(Long viewOrgId) {
        IDataModel model = this.getModel();
        // An empty permission list aborts with a business exception. Otherwise any viewOrgId not
        // in the list is replaced by the first permitted org. Example: viewOrgId 100 with
        // permitted [200, 300] stores and returns 200.
        List<Long> hasPermOrgs = PermissionHelper.getUserAllHasPermOrgs();
        if(CollectionUtils.isEmpty(hasPermOrgs)) {
            //当前用户没有任何组织权限，请授权。
            String msg = ResManager.loadKDString("当前用户没有任何组织权限，请授权。", "AbstractMobAppHomeBaseTplPlugin_0", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(msg);
        }
        if (!hasPermOrgs.contains(viewOrgId)) {
            viewOrgId = hasPermOrgs.get(0);
        }
        model.setValue("org", viewOrgId);
        return viewOrgId;
    }
    
    /**
     * <p>
     * 获取orgId
     * </p>
     * 
     * @return Long 用户登录组织
     */
    private Long getOrgId() {
        // Resolution order: the "orgId" custom param, parsed from its string form, then the
        // request context org when it is non-zero. If neither yields an org, the call stack is
        // logged and an exception is thrown.
        Object orgId = this.getView().getFormShowParameter().getCustomParam("orgId");
        if (orgId != null) {
            return Long.parseLong(orgId.toString());
        } else {
            RequestContext requestContext = RequestContext.get();
            if (requestContext != null && requestContext.getOrgId() != 0) {
                return requestContext.getOrgId();
            } else {
                LOG.error("获取的登录组织空，错误堆栈信息：" + RequestContext.getSetStack());
                String message = ResManager.loadKDString("用户登录组织为空。", "AbstractMobAppHomeBaseTplPlugin_2", "scmc-msmob-form", new Object[0]);
                throw new KDBizException(message);
            }
        }
    }

    /**
     * 注册监听
     * 
     * @param e {@link EventObject}
     */
    @Override
    public void registerListener(java.util.EventObject e) {
    	super.registerListener(e);
        // Registers clicks for the four keys in the button array, and hooks the org F7 so that
        // beforeF7Select runs before it opens.
        this.addClickListeners(button);
        BasedataEdit org = this.getControl("org");
        org.addBeforeF7SelectListener(this);
    }
    
    /**
     * 关闭页面回调事件
     *
     * @param closedCallBackEvent {@link ClosedCallBackEvent}
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    	super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only closing the settings form opened by goSetting rebuilds the page, since its card
        // settings may have changed.
        if (MSMOB_HOME_PAGE_SETTING.equals(actionId)) {
            Long orgId = getHomePageOrgId();
            this.buildHomePage(orgId);
        }
    }


    /**
     * 点击事件的处理程序
     *
     * @param evt {@link EventObject}
     */
    @Override
    public void click(EventObject evt) {
    	super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // With no org selected, orgId stays null and is passed that way to the detail form.
        DynamicObject  org= (DynamicObject) this.getModel().getValue("org");
        Long orgId = null;
        if(org!=null){
        	orgId=org.getLong("id");
        }
        
        MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
        switch (key) {
            case "commonappmoreflex":
            case "commonappmorelab":
            case "commonappmore":{
                String showBillKey = getShowBillKey();
                // The detail form opens only when the subclass returns a non-empty key. Otherwise
                // the click does nothing.
                if(null!=getShowBillKey() && !"".equals(getShowBillKey())){
                    showFormCommonAppViewMore(orgId,formShowParameter,showBillKey);
                }
            }
                break;
            case "settingvector":
            	goSetting();
                break;
            default:
                break;
        }
    }
    
    protected void goSetting() {
    	FormShowParameter showParameter = new FormShowParameter();
    	// Sends the current org, this form's id and the card data to a floating settings form. Its
    	// close callback carries MSMOB_HOME_PAGE_SETTING so that closedCallBack can recognize it.
    	Map<String, Object> customMap = new HashMap<>(4);
        long orgId = getHomePageOrgId();
        customMap.put("orgId", orgId);
        String billKey = this.getView().getFormShowParameter().getFormId();
        LOG.info("跳转到首页配置页，获取单据标识为：{}",billKey);
        customMap.put("billKey", billKey);
        customMap.put("cardData", getCardData(orgId));
        showParameter.setCustomParams(customMap);
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId(MSMOB_HOME_PAGE_SETTING);
        CloseCallBack closeCallBack = new CloseCallBack(this,MSMOB_HOME_PAGE_SETTING);
        showParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(showParameter);
	}
    
    protected CardData getCardData(Long orgId) {
        String homePageKey = this.getView().getFormShowParameter().getFormId();
        CardData cards = UserParameterHelper.getCurUserCardData(homePageKey, orgId, "mob_homepage_setting");
        // isPresent tells the builder whether the user had saved cards. When none exist, an empty
        // CardData stands in, so this method never returns null. Without a builder, the cards are
        // returned unchanged.
        Boolean isPresent = cards != null;
        cards = cards == null ? UserParameterHelper.getEmptyCardData() : cards;

        HomePageBuilder pageBuilder = getHomePageBuilder();
        if (pageBuilder != null) {
            pageBuilder.buildCardData(cards, this.getView(), isPresent);
        }
    	return cards;
	}
    
    /**
     * 获取详情页单据标识
     * 
     * @return String
     */
    public abstract String getShowBillKey();
    
    /**
     * <p>
     * 查看更多
     * </p>
     * 
     * @param orgId         组织
     * @param formShowParameter 移动端表单显示参数
     * @param showBillKey 移动端单据
     */
    private void showFormCommonAppViewMore(Long orgId, MobileFormShowParameter formShowParameter,String showBillKey) {
        formShowParameter.setFormId(showBillKey);
        formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
        // orgId may be null here when the org field was empty at click time.
        formShowParameter.setCustomParam("orgId", orgId);
        this.getView().showForm(formShowParameter);
    }
    
    /**
     * 监听F7字段选择事件
     * @param e {@link BeforeF7SelectEvent}
     */
	@Override
	public void beforeF7Select(BeforeF7SelectEvent e) {
		String fieldKey = e.getProperty().getName();
		switch(fieldKey) {
		case "org":
			beforeOrgSelect(e);
			break;
			default:
				break;
		}
	}
	
	/**
	 * 监听组织字段选择事件
	 * @param e {@link BeforeF7SelectEvent}
	 */
	private void beforeOrgSelect(BeforeF7SelectEvent e) {
		IFormView view = this.getView();
		IDataModel model = this.getModel();
		DynamicObject org = (DynamicObject)model.getValue("org");
		// An empty org field maps to 0 for the permission check, and the result of that check is
		// discarded.
		Long orgId = org==null?0L:org.getLong("id");
		this.checkPermission(orgId);
		FormShowParameter showParameter = e.getFormShowParameter();
		List<Long> hasPermOrgs = PermissionHelper.getUserAllHasPermOrgs();
		// With no permitted orgs, the org field is cleared and an error is shown. An empty list is
		// still passed as "range", not null.
		if(hasPermOrgs == null || hasPermOrgs.isEmpty()) {
			model.setValue("org", null);
			//当前用户没有任何组织权限，请授权。
			String msg = ResManager.loadKDString("当前用户没有任何组织权限，请授权。", "AppHomePlugin_0", "scmc-msmob-form", new Object[0]);
			view.showErrorNotification(msg);
			hasPermOrgs = new ArrayList<>(10);
		}
		// The F7 receives the permitted org ids under the "range" custom param.
		showParameter.setCustomParam("range", hasPermOrgs);
	}
	
    /**
     * 获取形态参数，构造首页按钮等内容
     * 
     * @param  orgId 当前组织
     */
    public void buildHomePage(Long orgId) {
    	String homePageKey = this.getView().getFormShowParameter().getFormId();
    	LOG.info("跳转到首页配置页，获取单据标识为：{}，组织Id:{},配置页参数{}",homePageKey,orgId,"mob_homepage_setting");
        // Unlike getCardData, this passes the saved setting to the builder as is, which may be
        // null when the user has saved none.
        CardData setting = UserParameterHelper.getCurUserCardData(homePageKey,orgId, "mob_homepage_setting");
        FormMetadata mainMeta= CustomHomePageHelper.getFormMetaData(homePageKey);
        HomePageBuilder  handleHomePage= getHomePageBuilder();
        // Nothing is built when the metadata or the builder is missing. The default
        // getHomePageBuilder returns null, so a subclass must override it for any controls to
        // appear.
        if (mainMeta != null && handleHomePage != null) {
        	// Design metadata is built in the request language before the top-level "overallflex"
        	// item is looked up. The unguarded get() throws if no item has that key.
        	String langTag = RequestContext.get().getLang().getLangTag();
            mainMeta.buildDesignMeta(langTag);
            ContainerAp<?> containerAp = (ContainerAp<?>) mainMeta.getItems().stream()
                    .filter(a -> "overallflex".equals(a.getKey())).findAny().get();
            handleHomePage.buildControls(containerAp, setting, this.getView());
        }
    }

    protected HomePageBuilder getHomePageBuilder() {
        return null;
    }


    /**
     * 获取当前表单绑定的组织信息
     * @return 组织id
     */
    protected Long getHomePageOrgId() {
        // Requires the org field to be set, as afterCreateNewData ensures through setOrg.
        DynamicObject org = (DynamicObject) getModel().getValue("org");
        return org.getLong("id");
    }

    /**
     * 属性改变事件
     * 
     * @param e {@link PropertyChangedArgs}
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String proName = e.getProperty().getName();
        // Only the first change-set entry is read. Clearing the org passes a null orgId to
        // buildHomePage.
        Object newValue = e.getChangeSet()[0].getNewValue();
        switch (proName) {
            case "org": {
                Long orgId = newValue == null ? null : ((DynamicObject) newValue).getLong("id");
                this.buildHomePage(orgId);
            }
            break;
            default:
                break;
        }
    }
    
}
