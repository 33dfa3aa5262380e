/*
 * Abstract base for mobile bill list pages: it loads bills into a card entry, filters and searches
 * them, pages through them and opens a chosen bill for viewing or editing. Data flows from the
 * filter fields and cached search text through getFilterConstructor and expandListFilter into the
 * mobile data service, and readData fills curData and totalDataCount for setModelValue to copy
 * into entry rows. With loadByPage on, the first page is read up front and pagerClick fills the
 * rows of later pages in place. entryRowClick caches the clicked bill's number and id, which
 * confirmCallBack and closedCallBack read back later. Summary fields fill text and numeric entry
 * columns per bill, using a thread-local page result while a page is being filled.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.TextProp;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.MobileSearchCancelListener;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;
import kd.bos.form.control.events.PullRefreshEvent;
import kd.bos.form.control.events.PullRefreshListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PagerClickEvent;
import kd.bos.form.events.PagerClickListener;
import kd.bos.form.operate.MutexHelper;
import kd.bos.list.MobileListShowParameter;
import kd.bos.list.MobileSearch;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.scmc.msmob.business.helper.BarcodeParseHelper;
import kd.scmc.msmob.business.helper.PermissionHelper;
import kd.scmc.msmob.common.consts.DateRange;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.common.consts.SearchConstructor;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.common.utils.CallAppMethodUtils;
import kd.scmc.msmob.common.utils.CommonUtils;
import kd.scmc.msmob.common.utils.DateUtils;
import kd.scmc.msmob.common.utils.LabelAndToolUtils;
import kd.scmc.msmob.common.utils.PropertyValueUtils;
import kd.scmc.msmob.mvccore.JsonUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.listtpl.MobileSearchApListTplListener;
import kd.scmc.msmob.pojo.FilterCondition;
import kd.scmc.msmob.pojo.PropertyNode;
import kd.scmc.msmob.pojo.QrCodeResult;
import kd.scmc.msmob.service.mservice.mobdata.IMobDataService;
import kd.scmc.msmob.service.mservice.mobdata.PageRequest;
import kd.scmc.msmob.service.mservice.mobdata.PageResult;
import kd.sdk.mpscmm.msmob.expoint.IMobListFilterPlugin;

import org.apache.commons.lang3.StringUtils;

public abstract class MobBillListTplPlugin extends AbstractMobFormPagePlugin implements MobileSearchTextChangeListener,
    MobileSearchCancelListener, RowClickEventListener, PullRefreshListener, PagerClickListener {
    /**
     * When true, readData fetches only the first page and pagerClick fetches later ones; when
     * false, every matching bill is read at once and the "get more" panel logic in
     * displayFlexPanelGetMore applies.
     */
    private final static Log LOG = LogFactory.getLog(MobBillListTplPlugin.class);
    protected boolean loadByPage=true;
    private static final String SCMC_MSMOB = "scmc-msmob";
    protected static final String MOB_ID = "mobid";
    private static final String SEARCH_TEXT_CACHE_KEY = "SEARCH_TEXT";
    private static final String MOBILE_SEARCH = "mobilesearchap";
    private static final String SCAN = "scan";

    private static final String MUTEX = "mutex";
    private static final String BILLID = "billid";
    /**
     * Container keys passed with the row count to LabelAndToolUtils.cardEntryHideLabels in
     * afterBindData; subclasses can supply other keys by overriding getLabelContainers.
     */
    private String[] labelContainers = {"billnocardentryflexpanelap1","cardentryflexpanelap1_2","cardentryflexpanelap1_21"};
    /**
     * 满足条件的移动端数据的总数量
     */
    protected int totalDataCount;

    /**
     * 当首页为汇总字段页面且 loadByPage=true时的场景，插件侧汇总字段的值
     */
    private static final ThreadLocal<PageResult> pageResultThreadHolder = new ThreadLocal<>();

    @Override
    public void afterCreateNewData(EventObject e) {
        // The custom params billFormId and appId are copied onto the list show parameter only when
        // it is a MobileListShowParameter; getWebPageUrl reads them back when building the share
        // link.
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object billFormId = showParameter.getCustomParam("billFormId");
        Object appId = showParameter.getCustomParam("appId");
        if (showParameter instanceof MobileListShowParameter) {
            if (billFormId != null) {
                ((MobileListShowParameter) showParameter).setBillFormId(billFormId.toString());
            }
            if (appId != null) {
                showParameter.setAppId(appId.toString());
            }
        }

        // 处理来源于单据分录追溯的场景
        String isFromTrackDown = this.getView().getFormShowParameter().getCustomParam("isFromTrackDown");
        // The three page-cache entries stored here are read later by isFromTrackDown and
        // updateTrackDownPageTitle; a missing param is cached as null, which those methods treat
        // as "not track-down" or skip.
        this.getPageCache().put("isFromTrackDown", isFromTrackDown);
        // 保存tabkey和标题
        String tabKey = this.getView().getFormShowParameter().getCustomParam("tabKey");
        this.getPageCache().put("tabKey", tabKey);
        // 保存pc侧实体key
        String pcEntityParamKey = this.getView().getFormShowParameter().getCustomParam("pcEntityNumber");
        this.getPageCache().put("pcEntityNumber", pcEntityParamKey);

        // A list opened for specific bill ids gets no default date range, so only the "id in"
        // filter from getFilters narrows it, and the scan and filter panels are hidden because
        // they would not apply.
        List<Long> idList = this.getSpecifiedBillIdList();
        if(idList == null || idList.isEmpty()) {

            // 设置默认日期（本周）
            this.setDefaultDate();
        } else {
            // 隐藏控件
            this.getView().setVisible(false,"flexpanelap_scan","filterflexap");
        }
        // Initial filter values are written into the model before the base class runs, and
        // setModelValue then writes whatever curData holds into the card entry.
        setInitFilterInfo();
        super.afterCreateNewData(e);

        setModelValue();
    }

    /**
     * 是否来源于单据分录追溯
     */
    public Boolean isFromTrackDown() {
        String isFromTrackDown = this.getPageCache().get("isFromTrackDown");
        // Any value other than the exact string "true", including a missing one, yields false.
        return "true".equals(isFromTrackDown);
    }

    /**
     * 获取页面参数中传入的指定单据id列表
     */
    private List<Long> getSpecifiedBillIdList() {
        String json = this.getView().getFormShowParameter().getCustomParam("specifiedBillId");
        // An empty or absent param gives null, which callers check together with an empty list.
        return StringUtils.isEmpty(json) ? null : JsonUtils.deserializeList(json, Long.class);
    }

    protected void displayFlexPanelGetMore(int pageIndex){
        // Paged lists return early, so the "get more" panel is only toggled for lists loaded in
        // full.
        if(this.loadByPage){
            return;
        }
        int pageSize = this.getPageSize();
        int totalDataCount = getView().getModel().getEntryEntity(this.getEntryEntity()).size();
        // Example: pageIndex 0, page size 10 and 8 rows gives 10 >= 8, so the panel is shown; with
        // 25 rows it is hidden until pageIndex 2 (30 >= 25).
        boolean isLastPage = (pageIndex + 1) * pageSize >= totalDataCount;
        getView().setVisible(isLastPage,"flexpanelap_getmore");
    }

    private void setInitFilterInfo() {
        // The extension point may add or change entries of this map in place, so it is expanded
        // before the empty check; each remaining entry with a non-empty key is set on the model as
        // field key and value.
        Map<String, Object> filterInfo = this.getInitFilterInfo();
        String pcEntityKey = this.getDataSourceConfig().getPcEntityKey();
        String mobListFormKey = this.getDataSourceConfig().getMobFormKey();
        expandInitFilterInfo(filterInfo, pcEntityKey, mobListFormKey);
        if(filterInfo == null || filterInfo.isEmpty()) {
            return;
        }

        for (Map.Entry<String, Object> filterEntry : filterInfo.entrySet()) {
            String filterKey = filterEntry.getKey();
            if (StringUtils.isEmpty(filterKey))
                continue;

            Object filterValue = filterEntry.getValue();
            this.getModel().setValue(filterKey, filterValue);
        }
    }

    /*
     * 扩展：设置列表初始过滤值。
     * 配置：标品插件：SCMC_MSMOB_MOB_LIST_EXPAND_FITER
     */
    private void expandInitFilterInfo(Map<String, Object> filterInfo, String pcEntityKey, String mobListFormKey) {
        // Hands the same map to the extension plugins registered under this key; the lambda
        // returns null because only the in-place changes to filterInfo matter.
        PluginProxy<IMobListFilterPlugin> pluginProxy = PluginProxy.create(IMobListFilterPlugin.class,
            "SCMC_MSMOB_MOB_LIST_EXPAND_FITER");
        pluginProxy.callReplace(plugin -> {
            plugin.expandInitListFilterInfo(this.getView(), filterInfo, pcEntityKey, mobListFormKey);
            return null;
        });
    }

    /**
     * 设置默认过滤条件
     */
    public void setDefaultDate() {
        // Default range is the current week from DateUtils; getFilters later stretches the end
        // date to the end of that day.
        Date thisWeekStartDate = DateUtils.getThisWeekStartDate();
        Date thisWeekEndDate = DateUtils.getThisWeekEndDate();

        this.getModel().setValue("daterangefield_startdate", thisWeekStartDate);
        this.getModel().setValue("daterangefield_enddate", thisWeekEndDate);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // curData can be null before any read, in which case label hiding is skipped.
        if (this.curData != null)
            LabelAndToolUtils.cardEntryHideLabels(this, this.curData.length,this.getEntryEntity(), this.getLabelContainers());

        // Each filter control gets a localized empty-text prompt through setFilterKeyPrompt.
        String dateMsg = ResManager.loadKDString("业务日期", "MobBillListTplPlugin_datetime", "scmc-msmob-form", new Object[]{});
        this.setFilterKeyPrompt("daterangefield", dateMsg);
        String comboMsg = ResManager.loadKDString("单据状态", "MobBillListTplPlugin_combo", "scmc-msmob-form", new Object[]{});
        this.setFilterKeyPrompt("combofield", comboMsg);
        String mulBaseDataMsg = ResManager.loadKDString("业务类型", "MobBillListTplPlugin_mulBaseData", "scmc-msmob-form", new Object[]{});
        this.setFilterKeyPrompt("mulbasedatafield", mulBaseDataMsg);
    }

    public String[] getLabelContainers() {
        return labelContainers;
    }

    public void setFilterKeyPrompt(String filterKey, String prompt) {
        // Builds the metadata shape {"id": key, "item": {"emptytip": {"zh_CN": prompt}}}; only the
        // zh_CN text is set, and the view applies it to the control with that key.
        HashMap<String, Object> map = new HashMap<String, Object>(4);
        HashMap<String, Object> mapItem = new HashMap<String, Object>(4);
        HashMap<String, Object> mapTip = new HashMap<String, Object>(4);

        mapTip.put("zh_CN", prompt);
        mapItem.put("emptytip", mapTip);
        map.put("id", filterKey);
        map.put("item", mapItem);
        this.getView().updateControlMetadata(filterKey, map);
    }

    /**
     * 获取过滤条件
     *
     * @return 过滤条件集合
     */
    public List<FilterCondition> getFilters() {
        // The combo filter is built only when the value has something besides commas and spaces:
        // ",," strips to empty and adds nothing, while "A,C" splits into ["A", "C"] on field
        // billstatus.
        List<FilterCondition> filters = new ArrayList<>(10);

        //单据状态
        String billStatusValue = (String)this.getModel().getValue("combofield");
        if (billStatusValue != null && !"".equals(billStatusValue)) {
            // 判断combo是否有选择值，若无则不去构建过滤条件
            String billStatus = billStatusValue.replace(",", "").replace(" ", "");
            if (!"".equals(billStatus)) {
                String[] split = billStatusValue.split(",");
                FilterCondition condition = new FilterCondition("billstatus", split);
                filters.add(condition);
            }
        }
        // 业务日期
        Date bizBeginTimeValue = (Date)this.getModel().getValue("daterangefield_startdate");
        Date bizEndTimeValue = (Date)this.getModel().getValue("daterangefield_enddate");
        // The end date is moved to the end of its day so bills dated on the last day are included;
        // the biztime range is added only when both dates are present.
        bizEndTimeValue = bizEndTimeValue == null ? null : DateUtils.getDayEndTime(bizEndTimeValue);
        if (bizBeginTimeValue != null && bizEndTimeValue != null) {
            DateRange dateRange = new DateRange();
            dateRange.setStartDate(bizBeginTimeValue);
            dateRange.setEndDate(bizEndTimeValue);

            FilterCondition condition = new FilterCondition("biztime", dateRange);
            filters.add(condition);
        }
        // 业务类型
        DynamicObjectCollection value = (DynamicObjectCollection)this.getModel().getValue("mulbasedatafield");
        // Selected business types are passed as the whole collection on field biztype; an empty
        // selection adds no condition.
        if (value != null && !value.isEmpty()) {
            FilterCondition condition = new FilterCondition("biztype", value);
            filters.add(condition);
        }

        List<Long> idList = this.getSpecifiedBillIdList();
        // Bill ids passed in by the caller always narrow the list with an "id in" condition, on
        // top of any other filters.
        if(idList != null && !idList.isEmpty()) {
            FilterCondition condition = new FilterCondition("id", "in", idList);
            filters.add(condition);
        }

        return filters;
    }
    /**
     * 获取卡片分录标识
     */
    public String getEntryEntity() {
        return "entryentity";
    }

    /**
     * 获取表单标识
     */
    @Override
    public String getFormKey() {
        // Uses the view's entity id, which readData and pagerClick pass to the data service as the
        // form key.
        return this.getView().getEntityId();
    }

    /**
     * 获取搜索文本
     */
    public String getSearchText() {
        // Null until a search is confirmed or a QR code is handled, and cleared again by cancel.
        return this.getPageCache().get(SEARCH_TEXT_CACHE_KEY);
    }

    public SearchConstructor getSearchConstructor() {

        // Search text is attached only when the subclass names search fields; otherwise an empty
        // constructor is returned and the cached text is ignored.
        SearchConstructor searchConstructor = new SearchConstructor();
        List<String> searchKey = this.getSearchKey();
        if (searchKey != null && !searchKey.isEmpty()) {
            searchConstructor.setFields(searchKey);
            searchConstructor.setSearchText(this.getSearchText());
        }
        return searchConstructor;
    }

    @Override
    public void updateData() {
        // Rereads from the service with the current filters and search text, then rebuilds the
        // card entry rows.
        curData = this.readData();
        setModelValue();
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The search control gets this plugin as text-change and cancel listener plus separate
        // MobileSearchApListTplListener instances for focus and cancel.
        MobileSearch mobileSearchAp = this.getControl(MOBILE_SEARCH);
        // 搜索确认监听
        mobileSearchAp.addMobileSearchTextChangeListener(this);
        // 取消栏位
        mobileSearchAp.addMobileSearchCancelListener(this);
        // 搜索栏被聚焦 监听器
        mobileSearchAp.addMobileSearchFocusListener(new MobileSearchApListTplListener(this));
        // 搜索栏取消 时的监听器
        mobileSearchAp.addMobileSearchCancelListener(new MobileSearchApListTplListener(this));

        // The same entry control is taken once as EntryGrid for row clicks and paging and once as
        // CardEntry for pull-to-refresh.
        EntryGrid entryGrid = this.getControl(this.getEntryEntity());
        entryGrid.addRowClickListener((RowClickEventListener)this);

        // 增加分页监听
        entryGrid.addPagerClickListener(this);

        // 移动端新增下拉刷新监听事件
        CardEntry card = this.getView().getControl(this.getEntryEntity());
        card.addPullRefreshlisteners(this);
        // 添加 Qr 扫描按钮监听器
        this.addClickListeners("scanbtn");
    }

    public void pullRefesh(PullRefreshEvent evt) {
        this.updateData();
    }

    /**
     * 搜索确认监听
     */
    @Override
    public void click(MobileSearchTextChangeEvent mobileSearchTextChangeEvent) {
        MobileSearch mobileSearchAp = this.getControl(MOBILE_SEARCH);
        String text = mobileSearchAp.getText();

        // The text must be cached before updateData, because readData takes it from the page cache
        // through getSearchConstructor.
        this.getPageCache().put(SEARCH_TEXT_CACHE_KEY, text);

        this.updateData();

    }

    /**
     * 点击回调
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control)evt.getSource();
        String key = control.getKey();
        if ("scanbtn".equals(key)) {
            // Only the scan button is handled here; remembering its key lets customEvent tell that
            // a QR result came from this button.
            this.scanBtnClick(key);
        }
    }
    protected void scanBtnClick(String key) {
        // The stored key is checked in customEvent before any scanned code is used.
        this.getPageCache().put(SCAN, key);
    }

    /**
     * 这个方法是用来接收app端的自定义事件的
     */
    @Override
    public void customEvent(CustomEventArgs e) {

        String eventName = e.getEventName();
        String value = e.getEventArgs();
        String key = e.getKey();
        // eventArgs is parsed as JSON for every custom event so the share callback id can be
        // checked.
        JSONObject jsonObject = JSON.parseObject(e.getEventArgs());
        // APP中转发按钮事件处理
        if ("shareCallBack".equals(jsonObject.get("callBackId"))) {
            String listContent = ResManager.loadKDString("单据列表",
                "YZJAppUtils_4",
                "scmc-msmob-form", new Object[0]);
            CallAppMethodUtils.shareToApp(this, getWebPageUrl(), listContent);
        }
        // 扫描二维码
        if ("callAppMethod".equals(key) && "scanQRCode".equals(eventName)) {
            Map<String, Object> result = SerializationUtils.fromJsonString(value, Map.class);
            Object codeStr = result.get("qrcode_str");
            String scanKey = this.getPageCache().get(SCAN);
            if ("scanbtn".equals(scanKey)) {
                this.handleQrCode((String)codeStr);
            }
        }
    }
    /**
     * 处理二维码结果
     */
    public void handleQrCode(String code) {
        // Blank or null codes end with a tip and no reload.
        if (StringUtils.isBlank(code)) {
            this.getView().showTipNotification(
                ResManager.loadKDString("扫描结果为空", "MobBillListTplPlugin_scan", "scmc-msmob-form", new Object[0]));
            return;
        }
        String billNo;
        // 解析二维码
        QrCodeResult qrCodeResult = BarcodeParseHelper.qrCodeParse(code);
        // 获取扫描结果
        if ("bill".equals(qrCodeResult.getCodeType())) {
            billNo = (String)qrCodeResult.getAttribute("billno");
        } else {
            // 否则获取编码
            billNo = (String)qrCodeResult.getAttribute("number");
        }
        if (kd.bos.dataentity.utils.StringUtils.isBlank(billNo)) {
            this.getView().showTipNotification(
                ResManager.loadKDString("未解析到正确的单据编号，请检查。", "AppHomeCommonMorePlugin_2", "scmc-msmob-form", new Object[0]));
            return;
        }
        // The parsed number is shown in the search box and cached as the search text, so the
        // reload lists only matching bills.
        MobileSearch mobileSearchAp = this.getControl(MOBILE_SEARCH);
        mobileSearchAp.setText(billNo);
        LocaleString text = new LocaleString(billNo);
        mobileSearchAp.setEmptyText(text);
        // 存入缓存，供查询时过滤使用
        this.getPageCache().put(SEARCH_TEXT_CACHE_KEY, billNo);
        this.updateData();
    }

    @Override
    public void entryRowClick(RowClickEvent e) {
        IFormView view = this.getView();
        IDataModel model = this.getModel();
        Control source = (Control)e.getSource();
        String entryKey = source.getKey();
        // Clicks on any other entry are ignored.
        if (entryKey.equals(this.getEntryEntity())) {
            int rowIndex = e.getRow();
            // 获取真实实体标识
            String pcEntityKey = this.getPcEntityKey();
            // 单据id
            Long billId = (Long)model.getValue(MOB_ID, rowIndex);
            //单据编号
            String billNo = (String)model.getValue("billno", rowIndex);
            //单据状态
            String status = (String)model.getValue("billstatus", rowIndex);
            // Bill number and id are cached before any check so confirmCallBack and closedCallBack
            // can read them; a null id is cached as "0", which closedCallBack treats as nothing to
            // release.
            IPageCache pageCache = this.getView().getPageCache();
            pageCache.put("billno", billNo);
            pageCache.put(BILLID, billId == null ? "0" : billId.toString());

            // 获取 主业务组织标识
            String mainBizOrgKey = this.getMainBizOrgKey();
            // The org key is needed both in the query's field list and to read the org id, so an
            // empty key stops here with an error.
            if(StringUtils.isEmpty(mainBizOrgKey)) {
                String errMsg = ResManager.loadKDString("“主业务组织标识”不能为空，请检查。", "MobBillListTplPlugin_mainBizOrgKeyErr", "scmc-msmob-form", new Object[0]);
                view.showErrorNotification(errMsg);
                return;
            }
            // 查询单据当前状态及主业务组织
            QFilter qFilter = new QFilter("id", "=", billId);
            // Rereads the bill's current status and org from the PC entity, because the list row
            // may be stale.
            DynamicObject billEntity =
                QueryServiceHelper.queryOne(pcEntityKey, "billstatus," + mainBizOrgKey, qFilter.toArray());
            // 判断单据是否被删除
            if (billEntity == null) {
                String errMsg = this.getDeletedErrMsg(billNo);
                view.showErrorNotification(errMsg);
                updateData();
                return;
            }
            // 判断单据状态是否发生了改变
            if (!status.equals(billEntity.getString("billstatus"))) {
                String errMsg = this.getChangedErrMsg(billNo);
                view.showErrorNotification(errMsg);
                updateData();
                return;
            }
            long orgId = billEntity.getLong(mainBizOrgKey);
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            MobileFormShowParameter param = (MobileFormShowParameter)this.getView().getFormShowParameter();
            // The org id the list itself was opened with is passed on as "orgid", while the bill's
            // own org goes in as "mainOrg".
            Object orgIdAppHome = param.getCustomParam("orgid");
            showParameter.setCustomParam(BILLID, billId);
            showParameter.setCustomParam("billno", billNo);
            showParameter.setCustomParam("orgid", orgIdAppHome);
            showParameter.setCustomParam("mainOrg", orgId);
            showParameter.setCustomParam("isFromList", true);
            // 单据状态，保存状态进入编辑界面，其余状态进入查看界面
            String billStatus = billEntity.getString("billstatus");

            showParameter.getOpenStyle().setShowType(ShowType.Floating);

            boolean checkModifyPerm = this.isCheckModifyPerm();
            showParameter.setCustomParam("checkModifyPerm", checkModifyPerm);

            // A false result from the mutex and modify-permission check stops here without opening
            // any form.
            if (!PermissionHelper.checkMutexAndModify(this, billStatus, billId, orgId)) {
                return;
            }

            // Bills in saved status open the edit form with the edit close callback; every other
            // status opens the view form; in both cases a form id already set by the overridable
            // set*PageShowParameter method is kept.
            if (BillStatusEnum.SAVE.getValue().equals(billStatus)) {
                this.setEditPageShowParameter(showParameter);
                // 跳转到编辑页面
                String formKey = showParameter.getFormId();
                if (StringUtils.isEmpty(formKey)) {
                    showParameter.setFormId(this.getBillEditFormKey());
                }
            } else {
                this.setViewPageShowParameter(showParameter);
                // 跳转到查看页面
                String formKey = showParameter.getFormId();
                if (StringUtils.isEmpty(formKey)) {
                    showParameter.setFormId(this.getBillViewFormKey());
                }
            }
            showParameter.setClientParam("requestBeforeClose", true);
            view.showForm(showParameter);
        }
    }

    /**
     * 获取 单据被删除后提示内容
     */
    public String getDeletedErrMsg(String billNo) {
        // 当单据编号为空时，取消单据编号提示
        if (billNo == null) {
            return String.format(ResManager.loadKDString("当前单据已被删除，请重新选择单据。", "MobBillListTplPlugin_3", "scmc-msmob-form", new Object[0]));
        }
        return String.format(ResManager.loadKDString("%s：当前单据已被删除，请重新选择单据。", "MobBillListTplPlugin_0", "scmc-msmob-form", new Object[0]), billNo);
    }

    /**
     * 获取 单据状态被改变后的提示内容
     */
    public String getChangedErrMsg(String billNo) {
        return String.format(ResManager.loadKDString("%s：当前单据状态已经发生改变，请重新选择单据。", "MobBillListTplPlugin_errStatus", "scmc-msmob-form", new Object[0]),
            billNo);
    }

    /**
     * 单据是否启用修改互斥
     */
    public boolean isAddModificationMutex(String billStatus) {

        return BillStatusEnum.SAVE.getValue().equals(billStatus);
    }

    /**
     * 是否检查修改权限
     */
    public boolean isCheckModifyPerm(String billStatus) {
        return this.isCheckModifyPerm() && BillStatusEnum.SAVE.getValue().equals(billStatus);
    }

    /**
     * 是否检查修改权限
     */
    protected boolean isCheckModifyPerm() {
        return true;
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MobileFormShowParameter param = (MobileFormShowParameter)this.getView().getFormShowParameter();
        Object orgId = param.getCustomParam("orgid");

        IPageCache pageCache = this.getView().getPageCache();
        String billno = pageCache.get("billno");
        String billIdStr = pageCache.get(BILLID);
        // Relies on entryRowClick having cached the bill id; the value is parsed back to a Long
        // for the show parameter.
        Long billId = Long.valueOf(billIdStr);

        //当继续查看单据是 取消或确认互斥数据回调
        if (MUTEX.equals(callBackId) && messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Yes) == 0) {
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            showParameter.setCustomParam(MUTEX, MUTEX);
            showParameter.setCustomParam("billno", billno);
            showParameter.setCustomParam(BILLID, billId);
            showParameter.setCustomParam("orgid", orgId);
            showParameter.getOpenStyle().setShowType(ShowType.Floating);
            this.setViewPageShowParameter(showParameter);
            // 跳转到查看界面
            String formKey = showParameter.getFormId();
            if (StringUtils.isEmpty(formKey)) {
                showParameter.setFormId(this.getBillViewFormKey());
            }
            // The form is shown only if either the override or getBillViewFormKey supplied a form
            // id.
            if (StringUtils.isNotEmpty(showParameter.getFormId())) {
                this.getView().showForm(showParameter);
            }
        }
        // 是否修改
        if ("modify".equals(callBackId)) {
            MutexHelper.release(this.getPcEntityKey(), "modify", billIdStr);
            if (messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Yes) == 0) {
                MutexHelper.release(this.getPcEntityKey(), "modify", billIdStr);
                MobileFormShowParameter showParameter = new MobileFormShowParameter();
                showParameter.setCustomParam("billno", billno);
                showParameter.setCustomParam(BILLID, billId);
                showParameter.setCustomParam(MUTEX, MUTEX);
                showParameter.setCustomParam("orgid", orgId);
                showParameter.getOpenStyle().setShowType(ShowType.Floating);
                this.setViewPageShowParameter(showParameter);
                // 跳转到查看界面
                String formKey = showParameter.getFormId();
                if (StringUtils.isEmpty(formKey)) {
                    showParameter.setFormId(this.getBillViewFormKey());
                }
                if (StringUtils.isNotEmpty(showParameter.getFormId())) {
                    this.getView().showForm(showParameter);
                }
            }
        }
    }

    /**
     * 设置页面回调方法，列表跳转详情，查看界面关闭回调.
     */
    public void setViewPageShowParameter(MobileFormShowParameter showParameter) {
        // The callback id set here is matched in closedCallBack, which reloads the list after the
        // view form closes.
        showParameter.setCloseCallBack(new CloseCallBack(this, "openViewPageCbId"));
    }

    /**
     * 设置页面回调方法，列表跳转单据详情，编辑界面关闭回调.
     */
    public void setEditPageShowParameter(MobileFormShowParameter showParameter) {
        // The edit callback id also makes closedCallBack release the bill's modify mutex.
        showParameter.setCloseCallBack(new CloseCallBack(this, "openEditPageCbId"));
    }

    @Override
    public FilterConstructor getFilterConstructor(FilterConstructor filterConstructor) {
        // A null constructor is replaced; any filters, search and sort already on it are
        // overwritten by the values from this plugin.
        if (filterConstructor == null) {
            filterConstructor = new FilterConstructor();
        }
        filterConstructor.setFilters(this.getFilters());
        filterConstructor.setSearch(this.getSearchConstructor());
        Map<String, BillSortType> sortMap = this.getSortMap();
        filterConstructor.setSort(sortMap);
        return filterConstructor;
    }

    // 可重写排序：返回要排序的字段以及排序规则
    protected Map<String, BillSortType> getSortMap() {
        // Empty by default, so no sort is requested; a LinkedHashMap keeps the order in which
        // overriding classes add their fields.
        return new LinkedHashMap<>(16);
    }

    // 将读取的数据赋值到页面
    public void setModelValue() {
        IDataModel model = this.getModel();
        String mobileEntryKey = this.getEntryEntity();

        // Old rows are always deleted first; with no data the entry is left empty.
        if (this.curData == null || this.curData.length == 0) {
            model.deleteEntryData(mobileEntryKey);
        } else {
            model.deleteEntryData(mobileEntryKey);
            // totalDataCount rows are created but only curData.length are filled, so a paged list
            // of 25 bills with page size 10 gets 25 rows with rows 0 to 9 filled and the rest
            // filled later by pagerClick.
            model.batchCreateNewEntryRow(mobileEntryKey, totalDataCount);
            // 先批量创建分录行，再按字段映射赋值
            DynamicObjectCollection mobileEntry =
                model.getDataEntity(true).getDynamicObjectCollection(mobileEntryKey);
            for (int i = 0; i < this.curData.length; i++) {
                DynamicObject mobileEntryRow = mobileEntry.get(i);
                for (Map.Entry<String, PropertyNode> key : this.getFieldMapping().entrySet()) {
                    // Each mapping entry copies the PC field named by the node's field key into
                    // the mobile field named by the map key.
                    mobileEntryRow.set(key.getKey(), this.curData[i].get(key.getValue().getFieldKey()));
                }
                // The bill id goes into mobid so entryRowClick can find the bill again.
                mobileEntryRow.set(MOB_ID, this.curData[i].get("id"));
            }
        }

        displayFlexPanelGetMore(0);
        this.getView().updateView();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Reacts only when PropertyValueUtils reports the value at index 0 as changed.
        if (!PropertyValueUtils.isValueChanged(e, 0))
            return;

        IDataModel model = this.getModel();
        String propName = e.getProperty().getName();
        switch (propName) {
            case "combofield":
            case "mulbasedatafield":
            case "daterangefield_startdate":
            case "daterangefield_enddate":
                // Any of the four filter fields reloads the list inside beginInit/endInit, so the
                // model is in init mode while the rows are rebuilt.
                model.beginInit();
                this.updateData();
                model.endInit();
                break;
            default:
                break;
        }
    }

    private static final String SUMMARY_FIELDS_KEY = "SUMMARY_FIELDS_KEY";

    /**
     * 汇总字段，当要显示多个字段汇总，需要DIY代码逻辑的
     *
     * @param mobFieldKeys 首页需要显示汇总字段的fieldKey，允许一次汇总多个字段
     */
    public void summaryFields(String... mobFieldKeys) {
        // Called with keys, the keys are cached and the entry view refreshed; called with none, as
        // pagerClick does, the cached keys are reused and the view is left to the caller.
        boolean isOnPageChanged;

        if (mobFieldKeys == null || mobFieldKeys.length == 0) {
            String keys = this.getPageCache().get(SUMMARY_FIELDS_KEY);
            if (StringUtils.isEmpty(keys)) {
                return;
            }
            mobFieldKeys = keys.split(",");
            isOnPageChanged = true;
        } else{
            this.getPageCache().put(SUMMARY_FIELDS_KEY,Arrays.stream(mobFieldKeys)
                .collect(Collectors.joining(",")));
            isOnPageChanged = false;
        }

        // 如果首页移动端数据和分页的临时数据都为空，则意味当前没有任何数据，不继续处理
        if(CommonUtils.isNull(curData) && CommonUtils.isNull(pageResultThreadHolder.get())) {
            return;
        }

        for (String mobFieldKey : mobFieldKeys) {
            PropertyNode property = this.getFieldMapping().get(mobFieldKey);
            // Fields that are not on an entry of the PC bill get an empty key and are skipped, so
            // only entry-level fields are summarized.
            String pcEntryKey = this.getPcEntryKey(property);
            // 如果不是分录字段，就不继续处理
            if (StringUtils.isEmpty(pcEntryKey))
                continue;

            String entryPropKey = property.getFieldKey();
            // The PC field key is relative to its entry: with entry key "e1" and field key
            // "e1.qty", the row field read is "qty".
            String setValueKey = StringUtils.substringAfter(entryPropKey, pcEntryKey + ".");
            IMetadata fieldType = property.getType();
            // Text fields are summarized as distinct values and decimal fields as sums; other
            // field types are left untouched.
            if (fieldType instanceof TextProp) {
                summaryTxtField(pcEntryKey, setValueKey, mobFieldKey, (TextProp)fieldType);
            } else if (fieldType instanceof DecimalProp) {
                sumNumericField(pcEntryKey, setValueKey, mobFieldKey);
            }
        }

        if (!isOnPageChanged) {
            this.getView().updateView(this.getEntryEntity());
        }
    }

    /**
     * 统计这个分录下这个字段的不同取值，并汇总显示在mobFieldKey对应的字段里
     */
    private void summaryTxtField(String pcEntryKey, String pcFieldKey, String mobFieldKey,
        TextProp fieldType) {
        PageResult pageResult = pageResultThreadHolder.get();

        DynamicObject[] data;
        int startIndex;
        // With a held page result, rows start at page index times page size, e.g. page 2 of size
        // 10 writes rows 20 onward; otherwise curData is written from row 0.
        if (pageResult != null) {
            data = pageResult.getData();
            startIndex = pageResult.getPageRequest().getPageIndex() * pageResult.getPageRequest().getPageSize();
        } else {
            data = this.curData;
            startIndex = 0;
        }

        IDataModel model = this.getModel();
        int maxFieldLen = fieldType.getMaxLenth();

        for (int i = 0; i < data.length; i++) {
            DynamicObject bill = data[i];
            DynamicObjectCollection entryColl = bill.getDynamicObjectCollection(pcEntryKey);
            //查看这个分录的这个字段，总共有什么值
            Set<String> entryPropSet = new LinkedHashSet<>(16);
            for (DynamicObject entryRow : entryColl) {
                Object fieldValue = entryRow.get(pcFieldKey);
                if (fieldValue != null)
                    entryPropSet.add(fieldValue.toString());
            }
            //将这个分录的这个字段值都收集起来，用Tip连接后显示该分录下的该字段有多少种值
            String entryPropTip = StringUtils.strip(entryPropSet.toString(), "[]");
            String totalTips = String.format(
                ResManager.loadKDString("共%1$s种：%2$s", "MobBillListTplPlugin_Tips", "scmc-msmob-form", new Object[0]),
                entryPropSet.size(), entryPropTip);
            // 防超长
            int totalTipsLen = totalTips.length();
            // The tip is cut to the field's maximum length so setting a longer text cannot exceed
            // it.
            int totalTipsMaxLen = totalTipsLen > maxFieldLen ? maxFieldLen : totalTipsLen;
            String totalMaxLenTips = totalTips.substring(0, totalTipsMaxLen);

            model.setValue(mobFieldKey, totalMaxLenTips, startIndex + i);
        }
    }

    /**
     * 会对这个分录下的这个字段的值进行汇总，并显示在pcFieldKey对应的mobFieldKey字段里
     */
    private void sumNumericField(String pcEntryKey, String pcFieldKey, String mobFieldKey) {
        PageResult pageResult = pageResultThreadHolder.get();

        DynamicObject[] data;
        int startIndex;
        if (pageResult != null) {
            data = pageResult.getData();
            startIndex = pageResult.getPageRequest().getPageIndex() * pageResult.getPageRequest().getPageSize();
        } else {
            data = this.curData;
            startIndex = 0;
        }

        IDataModel model = this.getModel();

        for (int i = 0; i < data.length; i++) {

            BigDecimal sumResult = BigDecimal.ZERO;
            DynamicObject bill = data[i];
            DynamicObjectCollection entryColl = bill.getDynamicObjectCollection(pcEntryKey);
            for (DynamicObject entryRow : entryColl) {
                BigDecimal fieldValue = entryRow.getBigDecimal(pcFieldKey);
                // Null values are skipped; zeros are skipped too, which leaves the sum unchanged,
                // and a bill with no entry rows sums to zero.
                if (fieldValue != null && BigDecimal.ZERO.compareTo(fieldValue) != 0) {
                    sumResult = sumResult.add(fieldValue);
                }
            }
            model.setValue(mobFieldKey, sumResult, startIndex + i);
        }
    }

    private String getPcEntryKey(PropertyNode property) {
        if (property == null)
            return "";
        Map.Entry<String, EntityType> entityTypeInfo = this.getEntityTypeInfo(property);
        EntityType entityType = entityTypeInfo.getValue();

        // Main-entity and sub-entry fields get an empty key, so only fields whose nearest entity
        // node is an entry return that entry's key.
        if (entityType instanceof MainEntityType || entityType instanceof SubEntryType) {
            return "";
        }
        String entryKey = entityTypeInfo.getKey();
        if (StringUtils.isEmpty(entryKey))
            return "";

        return entryKey;
    }

    /**
     * 获取属性表达式所属的数据实体类型
     *
     * @param propNode 属性表达式
     * @return Map.Entry.key = 数据实体名称， Map.Entry.value = 数据实体类型
     */
    public Map.Entry<String, EntityType> getEntityTypeInfo(PropertyNode propNode) {
        Map<String, EntityType> entityTypeMap = new HashMap<>(16);
        // Walks from the field up its parent nodes and stops at the first node typed as main
        // entity, sub-entry or entry; sub-entry is tested before entry so such a node is recorded
        // as a sub-entry.
        for (; propNode != null; propNode = propNode.getParentNode()) {
            IMetadata fieldType = propNode.getType();

            if (fieldType instanceof MainEntityType) {
                entityTypeMap.put(propNode.getFieldKey(), (MainEntityType)fieldType);
                break;
            }
            if (fieldType instanceof SubEntryType) {
                entityTypeMap.put(propNode.getFieldKey(), (SubEntryType)fieldType);
                break;
            }
            if (fieldType instanceof EntryType) {
                entityTypeMap.put(propNode.getFieldKey(), (EntryType)fieldType);
                break;
            }
        }

        // The map holds at most one entry because each match breaks the loop; if no node matched,
        // next() throws NoSuchElementException.
        return entityTypeMap.entrySet().iterator().next();
    }

    /**
     * 如果是单据分录追溯，更新标题tab的显示数量
     */
    public void updateTrackDownPageTitle() {
        if (!this.isFromTrackDown())
            return;

        String tabKey = this.getPageCache().get("tabKey");
        String pcEntityParamKey = this.getPageCache().get("pcEntityNumber");

        // Both cached params come from afterCreateNewData; without either there is no tab to
        // update.
        if (tabKey == null || pcEntityParamKey == null) {
            return;
        }

        MainEntityType mainType = EntityMetadataCache.getDataEntityType(pcEntityParamKey);
        int entryRowCount = this.getModel().getEntryRowCount("entryentity");
        // Example: a bill type named "Receipt" with 3 rows in entryentity gives the title
        // "Receipt（3）".
        String tabTitle = String.format(
            ResManager.loadKDString("%1$s（%2$s）", "BotpHelper_trackDown_label", "scmc-msmob-form", new Object[0]),
            mainType.getDisplayName().toString(), entryRowCount);
        Map<String, Object> paramMap = new HashMap<>(1);
        paramMap.put("text", new LocaleString(tabTitle));
        // The new tab text is set on the parent view's control, and sendFormAction pushes that
        // change to the parent's client.
        this.getView().getParentView().updateControlMetadata(tabKey, paramMap);
        this.getView().sendFormAction(this.getView().getParentView());
    }

    /**
     * 查看或编辑界面关闭后刷新列表
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        // Both callbacks reload the list, refresh the entry view and update the track-down tab
        // count; any other action id is ignored.
        switch (actionId) {
            case "openViewPageCbId":
                this.updateData();
                this.getView().updateView(this.getEntryEntity());
                updateTrackDownPageTitle();
                break;
            case "openEditPageCbId":
                this.updateData();
                this.getView().updateView(this.getEntryEntity());
                updateTrackDownPageTitle();
                // 修改界面关闭后，释放单据的修改互斥
                String pcId = this.getPageCache().get(BILLID);
                // "0" is what entryRowClick caches for a row with no id, so no release is
                // attempted for it.
                if (pcId != null && !"0".equals(pcId)) {
                    MutexHelper.release(this.getPcEntityKey(), "modify", pcId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 搜索取消时刷新数据
     */
    public void cancel() {
        // Removing the cached text makes the next read run without a search condition.
        this.getPageCache().remove(SEARCH_TEXT_CACHE_KEY);
        this.updateData();
    }

    /**
     * 获取列表的默认过滤条件以及默认值
     * 按照pc侧控件标识，添加默认过滤条件以及默认值，可根据默认值加载对应的数据
     *
     * @return 过滤条件以及默认值, Map.entry key 是控件标识，value是默认值
     */
    protected Map<String, Object> getInitFilterInfo() {
        // Keys are model field keys and values are set on them by setInitFilterInfo; the empty
        // default sets nothing unless an extension plugin adds entries.
        return new HashMap<>(16);
    }

    /**
     * 获取 主业务组织标识
     *
     * @return 主业务组织标识
     */
    protected String getMainBizOrgKey() {
        // Must name a field on the PC entity, since entryRowClick queries it and reads it as a
        // long org id.
        return "org";
    }

    /**
     * @return 返回当前列表的移动端网页地址
     */
    @Override
    public String getWebPageUrl() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // The link has the form "<domain context>/mobile.html?form=<entity id>", then "&orgid=",
        // "&org=", "&orgBillNo=", "&appId=" and "&billFormId=" appended in that order for each
        // value that is not null.
        String urlPart =
            String.format("%s/%s?form=%s", UrlService.getDomainContextUrl(), "mobile.html", this.getView().getEntityId());
        StringBuilder url = new StringBuilder(urlPart);
        Object org = showParameter.getCustomParam("org");
        Object orgid = showParameter.getCustomParam("orgid");
        Object orgBillNo = showParameter.getCustomParam("orgBillNo");
        Object appId = showParameter.getAppId();
        if (orgid != null) {
            url.append("&orgid=").append(orgid);
        }
        if (org != null) {
            url.append("&org=").append(org);
        }
        if (orgBillNo != null) {
            url.append("&orgBillNo=").append(orgBillNo);
        }
        if (appId != null) {
            url.append("&appId=").append(appId);
        }
        if (showParameter instanceof MobileListShowParameter) {
            Object billFormId =
                ((MobileListShowParameter)showParameter).getBillFormId();
            if (billFormId != null) {
                url.append("&billFormId=").append(billFormId.toString());
            }
        }

        return url.toString();
    }

    /**
     * 这个方法对应的读取数据，也就是到数据库后台读取数据，把结果赋值到curData中。
     */
    @Override
    public DynamicObject[] readData() {
        IMobDataService mobDataService = this.getMobDataService();
        // Filters, search and sort come from this plugin, then extension plugins add their
        // conditions; pagerClick builds its filters the same way so page contents match.
        FilterConstructor filterConstructor = this.getFilterConstructor(new FilterConstructor());
        // 扩展：添加自定义列表过滤条件。
        expandListFilter(filterConstructor);

        // Example: 25 matching bills and page size 10 return 10 bills with totalDataCount 25;
        // unpaged, all 25 are returned and the count is the array length.
        if (loadByPage) {
            PageResult data = mobDataService.loadDataPage(this.getFormKey(), filterConstructor, this.dataSourceConfig, new PageRequest(0, this.getPageSize()));
            totalDataCount = data.getCount();
            return data.getData();
        }
        else{
            DynamicObject[] dynamicObjects = mobDataService.loadData(this.getFormKey(), filterConstructor, this.dataSourceConfig);
            totalDataCount = dynamicObjects.length;
            return dynamicObjects;
        }
    }

    /**
     * 扩展：添加自定义列表过滤条件
     * @param filterConstructor 过滤条件构造器
     */
    public void expandListFilter(FilterConstructor filterConstructor) {
        // 移动表单标识
        String mobFormKey = this.getDataSourceConfig().getMobFormKey();
        // 真实表单标识
        String pcEntityKey = this.getDataSourceConfig().getPcEntityKey();
        // 获取扩展插件
        PluginProxy<IMobListFilterPlugin> pluginProxy = PluginProxy.create(IMobListFilterPlugin.class, "SCMC_MSMOB_MOB_LIST_EXPAND_FITER");
        // 获取自定义进行列表过滤的filter，添加到filterConstructor
        List<QFilter> qFilters = pluginProxy.callReplace(plugin -> {
            // The extension plugins return QFilters, each wrapped in a FilterCondition and
            // appended to the list already on the constructor.
            return plugin.getExpandListFilter(this.getView(), pcEntityKey, mobFormKey);
        });
        qFilters.stream().forEach(qFilter -> filterConstructor.getFilters().add(new FilterCondition(qFilter)));
    }

    /**
     * 获取分页大小
     */
    protected int getPageSize() {
        CardEntry cardEntry = this.getView().getControl(this.getEntryEntity());
        // Page size is the card entry control's configured rows per page, shared by readData,
        // pagerClick and displayFlexPanelGetMore.
        return cardEntry.getPageRow();
    }

    @Override
    public void pagerClick(PagerClickEvent event) {
        // Unpaged lists already hold every row, so page clicks need no fetch.
        if(!loadByPage)
            return;

        // 易犯错误：event.getCurrentPageIndex() 返回的是页码，当前页索引需要减1
        int currentPageIndex = event.getCurrentPageIndex() - 1;
        int pageSize = this.getPageSize();

        this.displayFlexPanelGetMore(currentPageIndex);

        String mobileEntryKey = this.getEntryEntity();

        IMobDataService mobDataService = this.getMobDataService();
        // The page is queried with the same filters as readData, extension filters included.
        FilterConstructor filterConstructor = this.getFilterConstructor(new FilterConstructor());
        expandListFilter(filterConstructor);
        PageResult data = mobDataService.loadDataPage(this.getFormKey(), filterConstructor, this.dataSourceConfig,
            new PageRequest(currentPageIndex, pageSize));

        // 请求页的起始位置超出数据总数时，不更新数据
        int totalDataCount = data.getCount();
        // Example: page size 10 and a count now of 18 make a click on page 3 (index 2, start 20)
        // return without changes.
        if (currentPageIndex * pageSize >= totalDataCount) {
            return;
        }

        // 获取数据并更新视图操作
        DynamicObject[] newPageDatas = data.getData();

        IDataModel model = this.getModel();
        DynamicObjectCollection mobileEntry = model.getDataEntity(true).getDynamicObjectCollection(mobileEntryKey);
        // Rows of page index 2 with size 10 go into entry rows 20 to 29; rows created by
        // setModelValue for the full count are overwritten in place.
        int startIndex = currentPageIndex * pageSize;
        for (int i = 0; i < newPageDatas.length; i++) {
            DynamicObject newPageData = newPageDatas[i];
            int index = startIndex + i;
            // Stops filling if the server returned more rows than the entry holds, for example
            // when bills were added since the first read.
            if (index > mobileEntry.size() - 1) {
                // 理论上，不应该走这里
                return;
            }
            DynamicObject mobileEntryRow = mobileEntry.get(index);
            for (Map.Entry<String, PropertyNode> key : this.getFieldMapping().entrySet()) {
                mobileEntryRow.set(key.getKey(), newPageData.get(key.getValue().getFieldKey()));
            }
            mobileEntryRow.set(MOB_ID, newPageData.get("id"));
        }

        // 如果总数与移动端卡片分录行数不匹配，移除分录上多出来的记录
        if(totalDataCount < mobileEntry.size()) {
            // Example: 25 entry rows and a new count of 22 delete rows 22, 23 and 24 so the entry
            // matches the data.
            int[] indexToDelete = new int[mobileEntry.size() - totalDataCount];
            for(int i = 0; i < indexToDelete.length; i++) {
                indexToDelete[i] = totalDataCount + i;
            }
            this.getModel().deleteEntryRows(mobileEntryKey, indexToDelete);
        }

        try {
            // The page result is held only while summaryFields runs, so the summary methods write
            // into this page's row range.
            pageResultThreadHolder.set(data);
            this.summaryFields();
        } finally {
            pageResultThreadHolder.remove();
        }
    }

}
