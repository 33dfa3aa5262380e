/*
 * Adds the shared behaviour of a mobile bill detail page to MobBillInfoTplPlugin: toolbar button
 * and menu handling, attachment upload checks, and the follow-up after each bill operation. Each
 * event handler first calls the superclass and then, in most handlers, forwards the event to
 * editabilityPlugin, so both layers see the same event. After save, submit, delete, audit,
 * unsubmit or unaudit, afterDoOperation sends the result to a private handler. That handler
 * refreshes fields or attachments, changes the local billstatus value, or opens another form whose
 * close callback closes this page. The "pcId" page-cache entry and the closeCurPage callback
 * action id connect these steps.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.MenuItem;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.business.helper.AttachedFileHelper;
import kd.scmc.msmob.business.helper.AttachmentHelper;
import kd.scmc.msmob.business.helper.BotpHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.PermissionHelper;
import kd.scmc.msmob.common.utils.MobileControlUtils;
import kd.scmc.msmob.pojo.PropertyNode;

/**
 * 业务移动单据详情模版抽象类
 * <p>
 * 插件模式：模板插件
 * <p>
 * 插件继承：MobBillInfoTplPlugin
 * 
 */
public abstract class MobBizBillInfoTplPlugin extends MobBillInfoTplPlugin {

    private static final Log LOG = LogFactory.getLog(MobBizBillInfoTplPlugin.class);

    /**
     * Control keys passed to addClickListeners in registerListener, so clicks on any of them reach
     * click and beforeClick; a button missing from this array gets no click handling here.
     */
    private String[] buttons = new String[] {"buttonsave", "buttonsubmit", "buttonaudit", "buttonunsubmit",
        "buttonunaudit", "buttondelete", "buttonclose",
        "editop", "deleteop", "deleteopvector", "deleteopflex", "scanbtn",
        "trackdownbtn"};

    /**
     * Action id attached to the close callback of forms opened after submit, unsubmit or unaudit;
     * closedCallBack matches it to close this page once the opened form closes.
     */
    public static final String CLOSE_CUR_PAGE_AFTER_CLOSE_SUB_PAGE = "closeCurPage";

    // region override
    public MobBizBillInfoTplPlugin() {
        super();
        // Recomputes the entry-count label whenever an entry row is deleted, so the count stays in
        // step without reloading the bill.
        registerEntryRowDeletedHandler(context -> this.setMainEntryTitle());
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // 注册按钮事件
        this.addClickListeners(this.buttons);

        // 注册菜单点击事件
        this.addItemClickListeners(new String[] {"op_more", "more_btn", "scan"});

        // 注册附件上传事件
        AttachmentPanel attachmentPanel = this.getControl("attachmentpanelap");
        // Registers this plugin for uploads on the attachment panel so that upload events such as
        // afterRemove reach it; registerListener assumes the form has a control with this key.
        attachmentPanel.addUploadListener(this);
    }

    @Override
    public void initBillInfo() {
        super.initBillInfo();
        // The title is set only after the base class has loaded the bill, because the label counts
        // the rows of the main entry.
        this.setMainEntryTitle();
    }

    @Override
    public void afterRemove(UploadEvent evt) {
        // Only the editability plugin reacts to an attachment removal; the base class is not
        // called here.
        this.editabilityPlugin.afterRemove(evt);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);

        String opItemKey = evt.getItemKey();
        Control control = (Control)evt.getSource();
        String ctrlKey = control.getKey();

        // 菜单按钮事件
        switch (opItemKey) {
            case "scmcinvquery":// 库存查询
                // The clicked control's key is passed as the operationKey argument; the base
                // implementation always throws, so a page that offers inventory query must
                // override clickMobInvQueryOp.
                this.clickMobInvQueryOp(ctrlKey, opItemKey, "material");
                break;
            case "trackDown":// 下游追踪
                this.trackDown();
                break;
            default:
                break;
        }

        // Runs after the switch, so the editability plugin also sees the scmcinvquery and
        // trackDown items unless clickMobInvQueryOp has thrown first.
        this.editabilityPlugin.itemClick(evt);
    }

    /**
     * 下游追踪
     */
    protected void trackDown() {
        // Downstream tracking works on the desktop-side bill taken from the entity cache rather
        // than on the mobile model.
        DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(this);
        BotpHelper.trackDown(pcEntityFromCache, this.getView());
    }

    protected void clickMobInvQueryOp(String operationKey, String opItemKey, String materialKey) {
        // The localized message has no placeholders, so String.format returns it unchanged apart
        // from %-sequence handling.
        String errMsg = String.format(ResManager.loadKDString("当前页面暂不支持库存查询操作，请继承并重写" + //
            "MobBizBillInfoTplPlugin.clickMobInvQueryOp方法。",
            "MobBizBillInfoTplPlugin_clickMobInvQueryOp",
            "scmc-msmob-form",
            new Object[0]));
        throw new KDBizException(errMsg);
    }

    /**
     * Finds the card entry that directly contains a control with the given key and returns that
     * entry's key, or an empty string for an empty key or no match; the first matching entry in
     * getAllMobEntryKeys order wins.
     */
    protected String matchEntryKey(String ctrlKey) {
        if (StringUtils.isEmpty(ctrlKey)) {
            return "";
        }
        // Each key returned here is fetched as a CardEntry, so every top-level entry of the data
        // entity is expected to be shown as a card entry on the form.
        List<String> allMobEntryKeys = this.getAllMobEntryKeys();
        for (String entryKey : allMobEntryKeys) {
            CardEntry cardEntry = this.getControl(entryKey);
            List<Control> controls = cardEntry.getControls();
            for (Control control : controls) {
                String controlKey = control.getKey();
                if (ctrlKey.equals(controlKey)) {
                    return cardEntry.getKey();
                }
            }
        }
        return "";
    }

    protected List<String> getAllMobEntryKeys() {
        // Keeps only top-level entries: an entity that is an EntryType but not a SubEntryType is
        // kept, while the main entity and sub-entries map to an empty string and are filtered out
        // below.
        Map<String, EntityType> allEntities = this.getModel().getDataEntityType().getAllEntities();
        List<String> entryKeys = allEntities.entrySet().stream().map(mapEntry -> {
            if (!(mapEntry.getValue() instanceof SubEntryType) && mapEntry.getValue() instanceof EntryType) {
                return mapEntry.getKey();
            } else {
                return "";
            }
        }).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
        return entryKeys;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);

        Control control = (Control)evt.getSource();
        String key = control.getKey();
        // The track-down action can come from this button or from the trackDown menu item handled
        // in itemClick; both paths call the same method.
        if ("trackdownbtn".equals(key)) {
            this.trackDown();
        }

        this.editabilityPlugin.click(evt);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        this.editabilityPlugin.confirmCallBack(messageBoxClosedEvent);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // 从下一级别页面跳转返回时，关闭当前页
        if (MobBizBillInfoTplPlugin.CLOSE_CUR_PAGE_AFTER_CLOSE_SUB_PAGE.equals(actionId)) {
            // The opened form closed with the closeCurPage action, so this detail page closes too
            // and the editability plugin is not told about the callback.
            this.getView().close();
            return;
        }

        this.editabilityPlugin.closedCallBack(closedCallBackEvent);
        String entryKey = this.getEntryEntity();
        // Refreshes the main entry control after the editability plugin has handled the returned
        // data, so rows changed by the child form become visible.
        this.getView().updateView(entryKey);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        this.editabilityPlugin.propertyChanged(e);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        // 判断是否仍在附件上传，若正在上传则取消其他按钮操作
        if (AttachmentHelper.checkAttachmentSaveOrNot(this.getView())) {
            // Cancels any button click while an attachment upload has not finished, so no
            // operation runs against a half-saved attachment list.
            evt.setCancel(true);
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        // Cancels the operation if the attached-file check fails for this bill id or an upload is
        // still in progress; the editability plugin is still called afterwards even when the
        // operation is cancelled.
        if (!AttachedFileHelper.checkAttacheFile(this, this.getBillId().toString())
            || AttachmentHelper.checkAttachmentSaveOrNot(this.getView())) {
            args.setCancel(true);
        }

        this.editabilityPlugin.beforeDoOperation(args);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        this.editabilityPlugin.afterDoOperation(args);
        OperationResult operationResult = args.getOperationResult();
        String operateKey = args.getOperateKey();
        // The editability plugin has already run; this switch adds page-level follow-up per
        // operation key, and keys not listed here get none.
        switch (operateKey) {
            case "save":
                this.afterSaveOp(operationResult);
                break;
            case "submit":
                this.afterSubmitOp(operationResult);
                break;
            case "delete":
                this.afterDeleteOp(operationResult);
                break;
            case "newentry":
                this.setMainEntryTitle();
                break;
            case "audit":
                this.afterAuditOp(operationResult);
                break;
            case "unsubmit":
                this.afterUnSubmitOp(operationResult);
                break;
            case "unaudit":
                this.afterUnAuditOp(operationResult);
                break;
            default:
                break;
        }
    }

    private void afterSaveOp(OperationResult operationResult) {
        AttachmentPanel attachmentPanel = this.getControl("attachmentpanelap");
        if (operationResult.isSuccess()) {
            IPageCache pageCache = this.getPageCache();
            // The desktop bill id is read from the page cache key "pcId", which this class reads
            // but does not write, so it must be stored before save or submit runs.
            String pcId = pageCache.get("pcId");
            AttachedFileHelper.saveAttacheFile(attachmentPanel, this.getPcEntityKey(), pcId);
            // 删除附件缓存
            IPageCache cache = this.getView().getService(IPageCache.class);
            // Clears the temporary attachment cache of this page only after the files are saved
            // against the bill, so a failed save keeps the pending uploads.
            cache.remove("TampAttCache" + this.getView().getPageId());

            // Reloads the saved attachment list from the server and rebinds it, so the panel shows
            // the stored files instead of the temporary uploads.
            List<Map<String, Object>> attachments = AttachmentServiceHelper
                .getAttachments(this.getPcEntityKey(), pcId, "attachmentpanel", true);
            // 附件面板
            if (attachmentPanel != null) {
                attachmentPanel.bindData(attachments);
            }
            this.getView().updateView();
        }
    }

    private void afterSubmitOp(OperationResult operationResult) {
        if (operationResult.isSuccess()) {
            IPageCache pageCache = this.getPageCache();
            String pcId = pageCache.get("pcId");
            this.afterSubmit(pcId);
            // After a successful submit the "modify" mutex on the desktop bill is released,
            // because the page leaves edit state; on failure only the bill number is re-read.
            MutexHelper.release(this.getPcEntityKey(), "modify", pcId);
        } else {
            this.queryAndRefreshMainFields("billno");
        }
    }

    private void afterDeleteOp(OperationResult operationResult) {
        if (operationResult.isSuccess()) {
            IFormView view = this.getView();
            // 设置返回数据 openNewForm = true
            Map<String, String> returnData = new HashMap<>(2);
            // The caller receives openNewForm="true" as return data before this page closes,
            // telling the opener that the bill is gone.
            returnData.put("openNewForm", "true");
            view.setReturnData(returnData);
            view.close();
        }
    }

    private void afterAuditOp(OperationResult operationResult) {
        if (operationResult.isSuccess()) {
            // The status is set in the local model only and the view refreshed, without reloading
            // the bill from the server.
            this.getModel().setValue("billstatus", "C");
            this.getView().updateView();
        }
    }

    private void afterUnSubmitOp(OperationResult operationResult) {
        String successMsg = ResManager.loadKDString("撤销成功。",
            "MobBillInfoTplPlugin_1",
            "scmc-msmob-form",
            new Object[0]);
        if (operationResult.isSuccess()) {
            this.afterReverseOperation(successMsg);
        }
    }

    private void afterUnAuditOp(OperationResult operationResult) {
        String successMsg = ResManager.loadKDString("反审核成功。",
            "MobBillInfoTplPlugin_unAuditOpMsg",
            "scmc-msmob-form",
            new Object[0]);
        if (operationResult.isSuccess()) {
            this.afterReverseOperation(successMsg);
        }
    }

    private void afterReverseOperation(String successMsg) {
        // Unsubmit and unaudit share this path; the message passed in is not used by this method.
        Boolean isModify = this.checkModifyPermission();
        if (Boolean.TRUE.equals(isModify)) {
            MobileFormShowParameter formShowParameter = this.createShowParameter(this.getEditFormId(), false);
            // Drops isFromList from the parameters before opening the edit form, so the edit form
            // does not treat itself as opened from a list.
            if (formShowParameter.getCustomParam("isFromList") != null) {
                formShowParameter.getCustomParams().remove("isFromList");
            }

            // When the edit form closes, closedCallBack sees closeCurPage and closes this detail
            // page, so the user returns past it.
            formShowParameter.setCloseCallBack(new CloseCallBack(this, CLOSE_CUR_PAGE_AFTER_CLOSE_SUB_PAGE));
            this.goUrl(formShowParameter, true);
            LOG.debug("从详情页跳转到编辑页：{}", this.getEditFormId());
        } else {
            // 没有修改权限，隐藏工具栏并刷新页面
            this.getView().setVisible(Boolean.FALSE, "mtoolbarap");
            // Without modify permission the toolbar is hidden and the status is set to "A" locally
            // instead of opening the edit form.
            this.getModel().setValue("billstatus", "A");
            this.getView().updateView();
        }
    }

    /**
     * 提交成功后处理
     * <p>
     * @param pcId 单据id
     */
    public void afterSubmit(String pcId) {
        AttachmentPanel attachmentPanel = this.getControl("attachmentpanelap");
        // Attachments are saved again against the submitted bill id before deciding where to
        // navigate.
        AttachedFileHelper.saveAttacheFile(attachmentPanel, this.getPcEntityKey(), pcId);
        Boolean isModify = this.checkModifyPermission();
        if (Boolean.TRUE.equals(isModify)) {
            // With modify permission the view form is opened with the same close callback, so
            // closing it also closes this page; otherwise the status is set to "B" locally.
            MobileFormShowParameter formShowParameter = this.createShowParameter(this.getViewFormId(), false);
            formShowParameter.setCloseCallBack(new CloseCallBack(this, CLOSE_CUR_PAGE_AFTER_CLOSE_SUB_PAGE));
            this.goUrl(formShowParameter, true);
        } else {
            // 没有修改权限，刷新页面即可
            this.getModel().setValue("billstatus", "B");
            this.getView().updateView();
        }
    }

    /**
     * Returns false here; queryAndRefreshMainFields uses this flag to decide whether the bill must
     * first be checked for existence in the database.
     */
    protected boolean isPush() {
        return false;
    }

    /**
     * 查询并刷新字段
     * <p>
     * 
     * @param fieldKeys 移动端字段编码，可传多个，不传则全部刷新
     */
    protected void queryAndRefreshMainFields(String... fieldKeys) {
        // A null array returns at once, while an empty array (called with no arguments) refreshes
        // every mapped field.
        if (fieldKeys == null) {
            return;
        }

        // 获取数据模型以及视图
        IDataModel model = this.getModel();
        IFormView view = this.getView();

        // 查询单据信息（本体）
        String pcEntityKey = this.getPcEntityKey();
        Long billId = this.getBillId();
        // 当前页面的单据信息
        DynamicObject pcBillDy = null;
        // 非推式
        if (!this.isPush()) {
            // Reuses the loaded data only when curData holds exactly one bill; with zero or
            // several entries, or when curData is null, the bill is loaded again by id.
            pcBillDy = this.curData != null && this.curData.length == 1 ? this.curData[0]
                : this.getPcEntityById(billId.toString());
        } else {// 推式，需要先检查数据库中是否存在
            // In push mode the bill may not be saved yet, so it is loaded only if it exists;
            // otherwise pcBillDy stays null and nothing is refreshed.
            boolean exists = QueryServiceHelper.exists(pcEntityKey, billId);
            if (exists) {
                pcBillDy = this.getPcEntityById(billId.toString());
            }
        }
        // 单据信息不为空
        if (pcBillDy != null) {
            // Maps each mobile field key to a desktop property node; the setValue calls below run
            // between beginInit and endInit, and each field's control is refreshed one by one with
            // updateView.
            Map<String, PropertyNode> fieldMapping = this.getFieldMapping();
            // 不指定更新什么字段则全部更新一次
            if (fieldKeys.length == 0) {
                // 开始切换模型
                model.beginInit();
                // Every mapped field is copied from the desktop bill, but setMainFieldValue skips
                // fields that belong to an entry or sub-entry.
                for (Map.Entry<String, PropertyNode> entryCase : fieldMapping.entrySet()) {
                    String mobFieldKey = entryCase.getKey();
                    PropertyNode pcField = entryCase.getValue();
                    this.setMainFieldValue(model, pcBillDy, mobFieldKey, pcField);
                    view.updateView(mobFieldKey);
                }
                // 结束切换模型
                model.endInit();
            }
            // 指定更新字段
            else {
                // 开始切换模型
                model.beginInit();

                // 循环需要更新的移动端字段
                for (String mobFieldKey : fieldKeys) {
                    // Empty keys and keys absent from the field mapping are skipped silently.
                    if (!StringUtils.isEmpty(mobFieldKey)) {
                        // 获取移动端字段对应的桌面端字段
                        PropertyNode pcField = fieldMapping.get(mobFieldKey);
                        if (pcField != null) {
                            this.setMainFieldValue(model, pcBillDy, mobFieldKey, pcField);
                            view.updateView(mobFieldKey);
                        }
                    }
                }
                // 结束切换模型
                model.endInit();
            }
        }
    }

    private void setMainFieldValue(IDataModel model, DynamicObject pcbillData, String mobFieldKey,
        PropertyNode pcField) {
        // A node without a parent, or whose parent is an entry or sub-entry, sets nothing.
        if (pcField == null) {
            return;
        }
        // 父节点
        PropertyNode parentNode = pcField.getParentNode();
        if (parentNode == null) {
            return;
        }
        // 详情页主实体字段取值逻辑
        // 判断父级是否为主实体
        if (parentNode.getType() instanceof MainEntityType) {
            // For a direct main-entity field, its value is copied. For a deeper property whose
            // parent is neither the main entity nor an entry, the method recurses with the parent
            // node. For example, a field two levels below the main entity copies the value of the
            // property directly under the main entity into mobFieldKey.
            model.setValue(mobFieldKey, pcbillData.get(pcField.getFieldKey()));
        }
        // 详情页多级类属性字段取值逻辑（子实体或单据体字段不在此处取值）
        else if (!(parentNode.getType() instanceof SubEntryType) && !(parentNode.getType() instanceof EntryType)) {
            // 此处递归找到对应的查询实体
            this.setMainFieldValue(model, pcbillData, mobFieldKey, pcField.getParentNode());
        }
    }

    /**
     * 检查修改权限
     * <p>
     * @return 是否有修改权限，未传组织时返回True
     */
    public Boolean checkModifyPermission() {
        MobileFormShowParameter param = (MobileFormShowParameter)this.getView().getFormShowParameter();
        Object orgId = param.getCustomParam("orgid");
        // Without an orgid custom parameter the check is skipped and TRUE is returned; when
        // present it must parse as a long.
        if (orgId != null) {
            return PermissionHelper.checkPermission(Long.valueOf(orgId.toString()), this.getPcAppId(),
                this.getPcEntityKey(), "4715a0df000000ac");
        }
        return Boolean.TRUE;
    }

    /**
     * 检查数据是否仍然存在
     * <p>
     */
    public void checkDataIsExist() {
        // Throws a business exception with a refresh hint if the desktop bill with the current id
        // is no longer in the database.
        if (!QueryServiceHelper.exists(this.getPcEntityKey(), this.getBillId())) {
            throw new KDBizException(ResManager.loadKDString("数据已不存在，请刷新页面。",
                "MobBillEditTplPlugin_11",
                "scmc-msmob-form",
                new Object[0]));
        }
    }

    public void setTabPageTitle(String tabPageKey, String tabPageTitle) {
        // Does nothing when the key or title is empty; only TabPage items of the tabap tab are
        // compared, and every page with a matching key gets the new text.
        if (StringUtils.isEmpty(tabPageKey) || StringUtils.isEmpty(tabPageTitle)) {
            return;
        }
        Tab tab = this.getControl("tabap");
        List<Control> items = tab.getItems();
        for (Control item : items) {
            if (item instanceof TabPage) {
                TabPage tabPage = (TabPage)item;
                String key = tabPage.getKey();
                if (tabPageKey.equals(key)) {
                    LocaleString localeString = new LocaleString(tabPageTitle);
                    tabPage.setText(localeString);
                }
            }
        }
    }

    /**
     * 获取工具栏所有按钮的key
     * 
     */
    public List<String> getAllButtonKeys() {
        // Only MenuItem children of the mtoolbarap toolbar are collected, in toolbar order; items
        // of other control types are skipped.
        List<String> buttonKeys = new ArrayList<>(10);
        Toolbar toolBar = this.getControl("mtoolbarap");
        List<Control> items = toolBar.getItems();
        for (Control control : items) {
            if (!(control instanceof MenuItem)) {
                continue;
            }
            buttonKeys.add(control.getKey());
        }
        return buttonKeys;
    }

    /**
     * 设置主单据体标签
     * <p>
     */
    protected void setMainEntryTitle() {
        String mainEntryTitle = this.getMainEntryTitle();
        // Writes the computed title into the mldetails_label control; it is called at load time,
        // after newentry and after a row is deleted.
        MobileControlUtils.updateLabelText(this.getView(), "mldetails_label", mainEntryTitle);
    }

    /**
     * 获取移动端主单据体标签文本的显示内容
     * <p>
     * 给子类提供统一样式，子类如果需要自定义实现可以重写该方法
     * <p>
     */
    protected String getMainEntryTitle() {
        IDataModel model = this.getModel();
        String entryKey = this.getEntryEntity();
        int entryRowCount = model.getEntryRowCount(entryKey);
        // The localized template's %s receives the row count of the main entry, so an entry with 3
        // rows puts 3 into the label.
        String mainEntryTitle = String.format(ResManager
            .loadKDString("物料明细（共%s条）", "MobBizBillInfoTplPlugin_MainEntryTitle", "scmc-msmob-form",
                new Object[0]),
            entryRowCount);
        return mainEntryTitle;
    }
    // endregion
}
