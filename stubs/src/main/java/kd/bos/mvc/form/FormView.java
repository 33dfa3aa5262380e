// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.IDataModelChangeListener;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.mvc.FormEngine;
import kd.bos.mvc.operate.OperationEngine;
import kd.bos.entity.property.BasedataProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The server side of an open form page (built by {@link FormEngine}): its model, controls,
 * plug-ins and page cache, and everything it shows, kept for whoever reads the page (the driver):
 * messages, notifications, confirms, forms opened, visible / enabled states, views updated, client
 * commands, the data returned to the parent and the operation results.
 */
public class FormView implements IFormView, IDataModelChangeListener {
    protected String pageId;
    protected String formId;
    protected String formType;
    protected JSONObject meta;
    protected FormShowParameter showParameter;
    protected IFormView parentView;
    protected FormDataModel model;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    protected final Container root = new Container();
    protected Map<String, Control> controls = new LinkedHashMap<>();
    protected final Map<String, String> parents = new HashMap<>();
    protected final Map<String, JSONObject> controlMeta = new HashMap<>();
    private final PageCache pageCache = new PageCache();
    private final ClientViewProxy clientViewProxy = new ClientViewProxy();

    private final List<String> messages = new ArrayList<>();
    private final List<String> tipNotifications = new ArrayList<>();
    private final List<String> errorNotifications = new ArrayList<>();
    private final List<String> successNotifications = new ArrayList<>();
    private final List<Confirm> confirms = new ArrayList<>();
    private final List<FormView> shownForms = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Map<Object, Boolean>> rowEnabled = new HashMap<>();
    private final List<String> updatedViews = new ArrayList<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<Object[]> clientCommands = new ArrayList<>();
    private final List<String> clientCallBacks = new ArrayList<>();
    private final List<OperationResult> operationResults = new ArrayList<>();
    private Object returnData;
    private boolean closed;

    /** A confirm box the page showed, and the user's answer once given. */
    public static class Confirm {
        private final String message;
        private final MessageBoxOptions options;
        private final ConfirmCallBackListener listener;
        private MessageBoxResult result;

        Confirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
            this.message = message;
            this.options = options;
            this.listener = listener;
        }

        public String getMessage() {
            return message;
        }

        public MessageBoxOptions getOptions() {
            return options;
        }

        public String getCallBackId() {
            return listener == null ? null : listener.getCallBackId();
        }

        /** The answer, null while the confirm is pending. */
        public MessageBoxResult getResult() {
            return result;
        }
    }

    // ---- building (FormEngine) ----

    /** Builds the page: model, controls and plug-ins (each given this view). */
    public void init(String pageId, FormShowParameter parameter, IFormView parent, String formType, JSONObject meta) {
        this.pageId = pageId;
        this.showParameter = parameter;
        this.formId = parameter.getFormId();
        this.parentView = parent;
        this.formType = formType;
        this.meta = meta;
        root.setKey(formId);
        root.setView(this);
        buildParts();
        for (Map.Entry<String, JSONObject> e : controlMeta.entrySet()) {
            if (e.getValue().getBooleanValue("hidden")) {
                visible.put(e.getKey(), Boolean.FALSE);
            }
            if (e.getValue().getBooleanValue("locked")) {
                enabled.put(e.getKey(), Boolean.FALSE);
            }
        }
        for (AbstractFormPlugin plugin : plugins) {
            plugin.setView(this);
        }
    }

    /** Makes the model, the controls and the plug-ins. */
    protected void buildParts() {
        MainEntityType type = EntityMetadataCache.getDataEntityType(formId);
        model = new FormDataModel(type);
        model.addDataModelChangeListener(this);
        controls = FormEngine.buildControls(this, meta, type, this instanceof MobileFormView, root, parents, controlMeta);
        plugins.addAll(FormEngine.createPlugins(meta, "plugins"));
    }

    /** Fires the opening events (see FormEngine): new data when pk is null, else the stored data. */
    public void start(Object pk) {
        fire(p -> p.initialize());
        fire(p -> p.registerListener(new EventObject(this)));
        if (pk == null) {
            newData();
        } else {
            load(pk);
            fire(p -> p.afterLoadData(new EventObject(model)));
        }
        bindData();
        endRequest();
    }

    /**
     * A request of the client on this page begins: its plug-ins hear initialize, as the host's
     * plug-ins, made anew for each request, do first (nothing for a closed page).
     */
    public void beginRequest() {
        if (!closed) {
            fire(AbstractFormPlugin::initialize);
        }
    }

    /**
     * The request that acted on this page ends: its plug-ins hear destory, as the host's per-request
     * plug-ins do (nothing for a closed page, which heard it when it closed).
     */
    public void endRequest() {
        if (!closed) {
            fire(AbstractFormPlugin::destory);
        }
    }

    private void newData() {
        model.createNewData();
        if ("parameter".equals(formType)) {
            ParameterForms.load(this);
        }
        EventObject e = new EventObject(model);
        fire(p -> p.afterCreateNewData(e));
        model.fireAfterCreateNewData(e);
    }

    private void load(Object pk) {
        DynamicObject data = BusinessDataServiceHelper.loadSingle(pk, formId);
        if (data == null) {
            throw new KDBizException("No " + formId + " with the key " + pk);
        }
        model.setData(data);
    }

    private void bindData() {
        fire(p -> p.beforeBindData(new EventObject(this)));
        fire(p -> p.afterBindData(new EventObject(this)));
        model.setDataChanged(false);
    }

    /** Calls every plug-in of the page, in order. */
    public void fire(Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            event.accept(plugin);
        }
    }

    // ---- model events to the plug-ins ----

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        fire(p -> p.propertyChanged(e));
    }

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
        fire(p -> p.beforeDeleteRow(e));
    }

    // ---- IFormView ----

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public String getEntityId() {
        return formId;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            OnGetControlArgs args = new OnGetControlArgs(this, key);
            fire(p -> p.onGetControl(args));
            control = args.getControl();
        }
        return (T) control;
    }

    @Override
    public Control getRootControl() {
        return root;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == IPageCache.class) {
            return (T) pageCache;
        }
        if (type == IClientViewProxy.class) {
            return (T) clientViewProxy;
        }
        // Only the page cache and the client view proxy exist in this stub; any other service type
        // throws here, where the platform can provide more services.
        throw new UnsupportedOperationException("FormView.getService(" + type.getName() + ")");
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // the host hands a shown form's parameters on as JSON: an object of the app arrives as a JSONObject
        parameter.getCustomParams().replaceAll((k, v) -> v == null || v.getClass().getName().startsWith("java.")
                || v instanceof JSON ? v : JSON.toJSON(v));
        shownForms.add(FormEngine.open(parameter, this, null));
    }

    @Override
    public void showMessage(String msg) {
        messages.add(msg);
    }

    @Override
    public void showTipNotification(String msg) {
        tipNotifications.add(msg);
    }

    @Override
    public void showErrorNotification(String msg) {
        errorNotifications.add(msg);
    }

    @Override
    public void showSuccessNotification(String msg) {
        successNotifications.add(msg);
    }

    @Override
    public void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(new Confirm(msg, options, listener));
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
            rowEnabled.remove(key);
        }
    }

    @Override
    public void setEnable(Boolean value, int rowIndex, String... keys) {
        for (String key : keys) {
            rowEnabled.computeIfAbsent(key, k -> new HashMap<>()).put(rowKey(key, rowIndex), value);
        }
    }

    /** A row's lock goes with the row: the entry row object of an entry field, else the index. */
    private Object rowKey(String key, int rowIndex) {
        IDataEntityProperty p = model == null ? null : model.getProperty(key);
        if (p != null && p.getParent() instanceof EntryType) {
            DynamicObjectCollection rows = model.getEntryEntity(p.getParent().getName());
            if (rowIndex >= 0 && rowIndex < rows.size()) {
                return rows.get(rowIndex);
            }
        }
        return rowIndex;
    }

    @Override
    public void updateView() {
        // updateView is only recorded in this stub for the driver to read; in the platform it
        // refreshes the client's controls from the model.
        updatedViews.add("");
    }

    @Override
    public void updateView(String key) {
        updatedViews.add(key);
    }

    @Override
    public void updateView(String key, int rowIndex) {
        updatedViews.add(key + "#" + rowIndex);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.computeIfAbsent(key, k -> new LinkedHashMap<>()).putAll(metadata);
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, null);
    }

    /**
     * beforeDoOperation (a cancel ends here and gives null), the operation, then afterDoOperation
     * with its result (null for the operations that stay on the page: new, refresh, close,
     * donothing without plug-ins or validators).
     */
    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        FormOperate operate = new FormOperate(operateKey, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return null;
        }
        OperationResult result = runOperation(operateKey, operate.getOption());
        if (result != null) {
            operationResults.add(result);
            if (!result.isSuccess() && result.getMessage() != null && !result.getMessage().isEmpty()) {
                showMessage(result.getMessage());
            }
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        fire(p -> p.afterDoOperation(after));
        return result;
    }

    /** The operation itself, by its type. */
    protected OperationResult runOperation(String operateKey, OperateOption option) {
        String type = OperationEngine.operationType(formId, operateKey);
        switch (type) {
            case "new":
                newData();
                bindData();
                return null;
            case "copy":
                DynamicObject copy = (DynamicObject) model.getDataEntityType().createInstance();
                copyValues(model.getDataEntity(), copy);
                model.setData(copy);
                fire(p -> p.afterCopyData(new EventObject(model)));
                bindData();
                return null;
            case "refresh":
                Object pk = model.getDataEntity().getPkValue();
                if (isStored(pk)) {
                    load(pk);
                    fire(p -> p.afterLoadData(new EventObject(model)));
                    bindData();
                }
                return null;
            case "close":
                close();
                return null;
            case "newentry":
                // a row in the entry named by the operation's entryKey; the page stays
                model.createNewEntryRow(OperationEngine.operationMeta(formId, operateKey).getString("entryKey"));
                return null;
            case "donothing":
                // with plug-ins or validators in its metadata, these run on the page's data (nothing is changed)
                JSONObject op = OperationEngine.operationMeta(formId, operateKey);
                if (op.containsKey("plugins") || op.containsKey("validators")) {
                    return OperationEngine.execute(formId, operateKey, new DynamicObject[]{model.getDataEntity(true)}, option);
                }
                return null;
            case "save":
            case "submit":
                if ("parameter".equals(formType)) {
                    return ParameterForms.save(this, operateKey, option);
                }
                OperationResult saved = OperationEngine.execute(formId, operateKey,
                        new DynamicObject[]{model.getDataEntity(true)}, option);
                if (saved.isSuccess()) {
                    model.setDataChanged(false);
                }
                return saved;
            default:
                Object key = model.getDataEntity().getPkValue();
                if (!isStored(key)) {
                    OperationResult unsaved = new OperationResult();
                    unsaved.setSuccess(false);
                    unsaved.setMessage("The data is not saved yet: " + operateKey + " needs stored data.");
                    return unsaved;
                }
                OperationResult result = OperationEngine.execute(formId, operateKey, new Object[]{key}, option);
                if (result.isSuccess() && !"delete".equals(type)) {
                    load(key);
                }
                return result;
        }
    }

    /** A new record from the current one: its values and entry rows, without their primary keys. */
    private static void copyValues(DynamicObject from, DynamicObject to) {
        for (DynamicProperty p : from.getDynamicObjectType().getPropertyList()) {
            if (p instanceof DynamicCollectionProperty) {
                DynamicObjectCollection rows = to.getDynamicObjectCollection(p.getName());
                for (DynamicObject row : from.getDynamicObjectCollection(p.getName())) {
                    copyValues(row, rows.addNew());
                }
            } else if (!(p instanceof ISimpleProperty && ((ISimpleProperty) p).isPrimaryKey())) {
                to.setRawValue(p, from.getRawValue(p));
            }
        }
    }

    private boolean isStored(Object pk) {
        return !BasedataProp.isEmptyId(pk) && QueryServiceHelper.exists(formId, pk);
    }

    @Override
    public void executeClientCommand(String command, Object... args) {
        clientCommands.add(new Object[]{command, args});
    }

    @Override
    public void addClientCallBack(String name, int milliseconds) {
        // milliseconds is ignored in this stub: the name is only recorded and comes back when the
        // driver calls clientCallBack. In the platform, the client calls back after that delay.
        clientCallBacks.add(name);
    }

    /** The stand-in applies every action at once, so there is nothing left to send. */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void setReturnData(Object data) {
        this.returnData = data;
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
    }

    /**
     * beforeClosed (may cancel), then the page is released (pageRelease, destory) and the parent's
     * plug-in named by the CloseCallBack hears closedCallBack with the returned data.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        BeforeClosedEvent before = new BeforeClosedEvent(this);
        fire(p -> p.beforeClosed(before));
        if (before.isCancel()) {
            return;
        }
        closed = true;
        FormEngine.release(pageId);
        fire(p -> p.pageRelease(new EventObject(this)));
        fire(AbstractFormPlugin::destory);
        CloseCallBack callBack = showParameter.getCloseCallBack();
        if (callBack != null && parentView instanceof FormView) {
            ((FormView) parentView).closedCallBack(callBack, returnData);
        }
    }

    private void closedCallBack(CloseCallBack callBack, Object data) {
        AbstractFormPlugin target = pluginOf(callBack.getPlugin(), callBack.getClassName());
        beginRequest();
        if (target != null) {
            target.closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), data));
        }
        endRequest();
    }

    private AbstractFormPlugin pluginOf(IFormPlugin plugin, String className) {
        for (AbstractFormPlugin p : plugins) {
            if (p == plugin) {
                return p;
            }
        }
        for (AbstractFormPlugin p : plugins) {
            if (p.getClass().getName().equals(className)) {
                return p;
            }
        }
        return null;
    }

    // ---- what the client does (the driver) ----

    /**
     * Answers the oldest pending confirm: its listener's plug-in (or, without one, every plug-in
     * of the page) hears confirmCallBack with the callback id and the answer.
     */
    public void answerConfirm(MessageBoxResult answer) {
        Confirm confirm = getPendingConfirm();
        if (confirm == null) {
            throw new KDBizException("No confirm is pending on " + formId);
        }
        confirm.result = answer;
        MessageBoxClosedEvent e = new MessageBoxClosedEvent(this, confirm.getCallBackId(), answer);
        IFormPlugin target = confirm.listener == null ? null : confirm.listener.getPlugin();
        if (target instanceof AbstractFormPlugin) {
            ((AbstractFormPlugin) target).confirmCallBack(e);
        } else if (target instanceof IConfirmCallBack) {
            ((IConfirmCallBack) target).confirmCallBack(e);
        } else {
            fire(p -> p.confirmCallBack(e));
        }
    }

    /** A callback asked for with addClientCallBack comes back. */
    public void clientCallBack(String name) {
        ClientCallBackEvent e = new ClientCallBackEvent(this, name);
        fire(p -> p.clientCallBack(e));
    }

    // ---- what the page shows ----

    public String getFormId() {
        return formId;
    }

    /** bill, base, parameter, dynamic, mobile or list. */
    public String getFormType() {
        return formType;
    }

    public List<AbstractFormPlugin> getPlugins() {
        return new ArrayList<>(plugins);
    }

    /** The metadata of a control of the form tree, or null. */
    public JSONObject getControlMeta(String key) {
        return controlMeta.get(key);
    }

    /** The key of the control holding this one (the form id at the top). */
    public String getParentKey(String key) {
        return parents.get(key);
    }

    public List<String> getMessages() {
        return new ArrayList<>(messages);
    }

    public List<String> getTipNotifications() {
        return new ArrayList<>(tipNotifications);
    }

    public List<String> getErrorNotifications() {
        return new ArrayList<>(errorNotifications);
    }

    public List<String> getSuccessNotifications() {
        return new ArrayList<>(successNotifications);
    }

    public List<Confirm> getConfirms() {
        return new ArrayList<>(confirms);
    }

    /** The oldest confirm not answered yet, or null. */
    public Confirm getPendingConfirm() {
        for (Confirm c : confirms) {
            if (c.result == null) {
                return c;
            }
        }
        return null;
    }

    /** The pages this one opened with showForm, in order. */
    public List<FormView> getShownForms() {
        return new ArrayList<>(shownForms);
    }

    /** Whether the control is visible (metadata, then setVisible). */
    public boolean isVisible(String key) {
        Boolean v = visible.get(key);
        return v == null || v;
    }

    /** Whether the control is enabled (metadata, then setEnable). */
    public boolean isEnabled(String key) {
        Boolean v = enabled.get(key);
        return v == null || v;
    }

    /** Whether the control is enabled on this entry row (setEnable per row, else for the whole control). */
    public boolean isEnabled(String key, int rowIndex) {
        Map<Object, Boolean> rows = rowEnabled.get(key);
        Boolean v = rows == null ? null : rows.get(rowKey(key, rowIndex));
        return v == null ? isEnabled(key) : v;
    }

    /** The keys given to updateView, in order ("" for the whole page, "key#row" for one row). */
    public List<String> getUpdatedViews() {
        return new ArrayList<>(updatedViews);
    }

    /** What updateControlMetadata set for a control, or null. */
    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    /** The client commands sent, each {command, Object[] args}. */
    public List<Object[]> getClientCommands() {
        return new ArrayList<>(clientCommands);
    }

    /** The names given to addClientCallBack, in order. */
    public List<String> getClientCallBacks() {
        return new ArrayList<>(clientCallBacks);
    }

    public ClientViewProxy getClientViewProxy() {
        return clientViewProxy;
    }

    /** The results of the operations that reached the server side, in order. */
    public List<OperationResult> getOperationResults() {
        return new ArrayList<>(operationResults);
    }

    /** The data set with returnDataToParent / setReturnData. */
    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }
}
