// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.driver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.MemoryTempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.IBasedataField;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.MenuItem;
import kd.bos.form.control.Search;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.MobileSearchCancelListener;
import kd.bos.form.control.events.MobileSearchFocusListener;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;
import kd.bos.form.control.events.PullRefreshEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.PagerClickEvent;
import kd.bos.form.events.PagerClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.FlexEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.lang.Lang;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileSearch;
import kd.bos.mvc.FormEngine;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Plays the client of the stand-in: opens forms and lists, and does what a user does on them. What
 * a page shows is read from the page itself ({@link FormView#getMessages()},
 * {@link FormView#getErrorNotifications()}, {@link FormView#getConfirms()},
 * {@link FormView#getShownForms()}, {@link FormView#isVisible(String)}, {@link FormView#isEnabled(String)},
 * {@link FormView#getReturnData()}, {@link FormView#getClientCommands()}, ...).
 * <p>
 * A business exception (KDException) thrown while the page handles a user's action is shown on the
 * page as a message, as the client shows it.
 */
public class Client {

    /** Plays the client for the current RequestContext; without one, for no user and no org, in zh_CN. */
    public Client() {
        if (RequestContext.get() == null) {
            RequestContext.set(context(0L, 0L));
        }
    }

    /** Plays the client for this user logged in to this org (sets the RequestContext, zh_CN). */
    public Client(long userId, long orgId) {
        RequestContext.set(context(userId, orgId));
    }

    private static RequestContext context(long userId, long orgId) {
        RequestContext ctx = new RequestContext();
        ctx.setCurrUserId(userId);
        ctx.setOrgId(orgId);
        ctx.setLang(Lang.zh_CN);
        return ctx;
    }

    // ---- opening ----

    /** Opens a form by key on new data. */
    public FormView openForm(String formKey) {
        return openForm(formKey, null, null);
    }

    /** Opens a form by key on the stored data with this primary key (new data for null). */
    public FormView openForm(String formKey, Object pk) {
        return openForm(formKey, pk, null);
    }

    /** Opens a form by key (on stored data when pk is not null) with these custom parameters. */
    public FormView openForm(String formKey, Object pk, Map<String, Object> customParams) {
        String type = FormEngine.formType(FormEngine.formMeta(formKey));
        FormShowParameter parameter = "mobile".equals(type) ? new MobileFormShowParameter() : new FormShowParameter();
        parameter.setFormId(formKey);
        if (customParams != null) {
            parameter.getCustomParams().putAll(customParams);
        }
        return FormEngine.open(parameter, null, pk);
    }

    /** Opens the list form of an entity. */
    public ListView openList(String entityKey) {
        return openList(entityKey, null);
    }

    public ListView openList(String entityKey, Map<String, Object> customParams) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(entityKey);
        if (customParams != null) {
            parameter.getCustomParams().putAll(customParams);
        }
        return FormEngine.openList(entityKey, parameter, null);
    }

    // ---- acting on a page ----

    /** The user types a value into a field (of the current row for an entry field). */
    public void setValue(FormView view, String key, Object value) {
        act(view, () -> view.getModel().setValue(key, value));
    }

    /** The user types a value into an entry field of this row (which becomes the current row). */
    public void setValue(FormView view, String key, Object value, int row) {
        act(view, () -> {
            focusRow(view, key, row);
            view.getModel().setValue(key, value, row);
        });
    }

    /** The user sets one value (e.g. a colour) of a flex field in the field's own editor. */
    public void setFlexValue(FormView view, String key, String valueKey, Object value) {
        act(view, () -> ((FlexEdit) control(view, key)).getFlexModel().setValue(valueKey, value));
    }

    /**
     * The user clicks a control: an item of a toolbar (or of a button) raises itemClick on the
     * owner's item listeners, unless it is a button itself; another control raises beforeClick (which may cancel) and click on
     * its click listeners. A control with an {@code operationKey} then runs that operation.
     */
    public void click(FormView view, String key) {
        act(view, () -> doClick(view, key));
    }

    /** The user clicks an entry field's cell, or a control on a card, in this row (which becomes the current row). */
    public void click(FormView view, String key, int row) {
        act(view, () -> {
            focusRow(view, key, row);
            doClick(view, key);
        });
    }

    private void doClick(FormView view, String key) {
        Control control = control(view, key);
        String parentKey = view.getParentKey(key);
        Control owner = parentKey == null ? null : view.getControl(parentKey);
        String operationKey = view.getControlMeta(key) == null ? null : view.getControlMeta(key).getString("operationKey");
        if ((owner instanceof Toolbar || owner instanceof Button) && !(control instanceof Button)) {
            fireItemClick(owner, new ItemClickEvent(owner, key, operationKey));
        } else {
            List<ClickListener> listeners = clickListeners(control);
            BeforeClickEvent before = new BeforeClickEvent(control);
            for (ClickListener listener : new ArrayList<>(listeners)) {
                listener.beforeClick(before);
            }
            if (before.isCancel()) {
                return;
            }
            // the host hands click the event that beforeClick got
            for (ClickListener listener : new ArrayList<>(listeners)) {
                listener.click(before);
            }
        }
        if (operationKey != null && !view.isClosed()) {
            view.invokeOperation(operationKey);
        }
    }

    /**
     * The user clicks an item of a toolbar or of a button's menu that is not a control of the
     * form (e.g. an item the page sent to the client): itemClick on the owner's item listeners.
     */
    public void clickItem(FormView view, String ownerKey, String itemKey) {
        act(view, () -> {
            Control owner = control(view, ownerKey);
            fireItemClick(owner, new ItemClickEvent(owner, itemKey));
        });
    }

    /** itemClick on the item listeners of a toolbar or of a button's menu. */
    private static void fireItemClick(Control owner, ItemClickEvent e) {
        List<ItemClickListener> listeners;
        if (owner instanceof Toolbar) {
            listeners = ((Toolbar) owner).getItemClickListeners();
        } else if (owner instanceof Button) {
            listeners = ((Button) owner).getItemClickListeners();
        } else {
            throw new KDBizException("The control " + owner.getKey() + " has no items");
        }
        for (ItemClickListener listener : new ArrayList<>(listeners)) {
            listener.itemClick(e);
        }
    }

    private static List<ClickListener> clickListeners(Control control) {
        if (control instanceof Button) {
            return ((Button) control).getClickListeners();
        }
        if (control instanceof Label) {
            return ((Label) control).getClickListeners();
        }
        if (control instanceof MenuItem) {
            return ((MenuItem) control).getClickListeners();
        }
        if (control instanceof Container) {
            return ((Container) control).getClickListeners();
        }
        if (control instanceof FieldEdit) {
            return ((FieldEdit) control).getClickListeners();
        }
        throw new KDBizException("The control " + control.getKey() + " cannot be clicked");
    }

    /** The user taps a row of an entry grid or card entry: it becomes the current row, then entryRowClick. */
    public void clickRow(FormView view, String entryKey, int row) {
        act(view, () -> {
            view.getModel().setEntryCurrentRowIndex(entryKey, row);
            Control control = control(view, entryKey);
            if (!(control instanceof EntryGrid)) {
                throw new KDBizException("The control " + entryKey + " is no entry");
            }
            RowClickEvent e = new RowClickEvent(control, row);
            for (RowClickEventListener listener : new ArrayList<>(((EntryGrid) control).getRowClickListeners())) {
                listener.entryRowClick(e);
            }
        });
    }

    /** The user adds a row to an entry; gives its index. */
    public int addRow(FormView view, String entryKey) {
        int[] row = {-1};
        act(view, () -> row[0] = view.getModel().createNewEntryRow(entryKey));
        return row[0];
    }

    /** The user deletes a row of an entry (beforeDeleteRow may refuse it). */
    public void deleteRow(FormView view, String entryKey, int row) {
        act(view, () -> view.getModel().deleteEntryRow(entryKey, row));
    }

    /** The user clicks a node of a tree: it gets the focus, then treeNodeClick. */
    public void clickTreeNode(FormView view, String treeKey, String parentId, String nodeId) {
        act(view, () -> ((TreeView) control(view, treeKey)).treeNodeClick(parentId, nodeId));
    }

    /** The user presses Enter in a search box. */
    public void search(FormView view, String key, String text) {
        act(view, () -> {
            Control control = control(view, key);
            SearchEnterEvent e = new SearchEnterEvent(control, text);
            for (SearchEnterListener listener : new ArrayList<>(((Search) control).getEnterListeners())) {
                listener.search(e);
            }
        });
    }

    /**
     * The user types into a mobile search box: tapping it first (its focus listeners), its text
     * changes, then its text-change listeners hear it.
     */
    public void mobileSearch(FormView view, String key, String text) {
        act(view, () -> {
            MobileSearch search = (MobileSearch) control(view, key);
            new ArrayList<>(search.getMobileSearchFocusListeners()).forEach(MobileSearchFocusListener::focus);
            search.setText(text);
            MobileSearchTextChangeEvent e = new MobileSearchTextChangeEvent(search, text);
            for (MobileSearchTextChangeListener listener : new ArrayList<>(search.getMobileSearchTextChangeListeners())) {
                listener.click(e);
            }
        });
    }

    /** The user cancels a mobile search box: its text is cleared, then its cancel listeners. */
    public void cancelSearch(FormView view, String key) {
        act(view, () -> {
            MobileSearch box = (MobileSearch) control(view, key);
            box.setText(null);
            new ArrayList<>(box.getMobileSearchCancelListeners()).forEach(MobileSearchCancelListener::cancel);
        });
    }

    /** The user pulls a card entry down to refresh it. */
    public void pullRefresh(FormView view, String entryKey) {
        act(view, () -> {
            CardEntry card = (CardEntry) control(view, entryKey);
            PullRefreshEvent e = new PullRefreshEvent(card);
            new ArrayList<>(card.getPullRefreshListeners()).forEach(l -> l.pullRefesh(e));
        });
    }

    /**
        });
    }

    /**
     * The user uploads a file to an attachment panel: the client keeps it as a temporary file and
     * shows it on the panel (url, name, uid); gives the attachment.
     */
    public Map<String, Object> upload(FormView view, String key, String fileName) {
        Map<String, Object> attachment = new HashMap<>();
        act(view, () -> {
            AttachmentPanel panel = (AttachmentPanel) control(view, key);
            String url = MemoryTempFileCache.put(fileName);
            attachment.put("url", url);
            attachment.put("name", fileName);
            attachment.put("uid", "rc-upload-" + url.hashCode());
            List<Map<String, Object>> shown = panel.getAttachmentData();
            shown.add(attachment);
            panel.bindData(shown);
        });
        return attachment;
    }

    /** The user removes an attachment from a panel: afterRemove on its upload listeners. */
    public void removeAttachment(FormView view, String key, Map<String, Object> attachment) {
        act(view, () -> {
            AttachmentPanel panel = (AttachmentPanel) control(view, key);
            panel.remove(attachment);
            UploadEvent e = new UploadEvent(panel, new Object[]{attachment});
            new ArrayList<>(panel.getUploadListeners()).forEach(l -> l.afterRemove(e));
        });
    }

    /**
     * The user switches a card entry to page pageIndex, counted from 1: the client builds that page's
     * cards anew, then pagerClick.
     */
    public void pagerClick(FormView view, String entryKey, int pageIndex) {
        act(view, () -> {
            CardEntry entry = (CardEntry) control(view, entryKey);
            entry.resetRows((pageIndex - 1) * entry.getPageRow(), pageIndex * entry.getPageRow());
            PagerClickEvent e = new PagerClickEvent(entry, pageIndex, entry.getPageRow());
            for (PagerClickListener listener : new ArrayList<>(entry.getPagerClickListeners())) {
                listener.pagerClick(e);
            }
        });
    }

    /**
     * The mobile app sends the page a custom event (e.g. key callAppMethod, event scanQRCode, args
     * the JSON the app gives): customEvent on the page's plug-ins.
     */
    public void customEvent(FormView view, String key, String eventName, String eventArgs) {
        act(view, () -> {
            CustomEventArgs e = new CustomEventArgs(view, key, eventName, eventArgs);
            view.fire(p -> p.customEvent(e));
        });
    }

    // ---- F7 ----

    /**
     * The user opens the F7 list of a base-data field (row -1 for a header field): beforeF7Select
     * on the field's listeners. Gives the list's show parameter with the filters they set, or null
     * when one cancelled.
     */
    public ListShowParameter openF7(FormView view, String key, int row) {
        List<ListShowParameter> shown = new ArrayList<>();
        act(view, () -> {
            if (row >= 0) {
                focusRow(view, key, row);
            }
            Control control = control(view, key);
            if (!(control instanceof BasedataEdit)) {
                throw new KDBizException("The field " + key + " has no F7 list");
            }
            ListShowParameter parameter = new ListShowParameter();
            parameter.setFormId(baseEntity(view, key));
            BeforeF7SelectEvent e = new BeforeF7SelectEvent(control, view.getModel().getProperty(key), row, parameter);
            for (BeforeF7SelectListener listener : new ArrayList<>(((BasedataEdit) control).getBeforeF7SelectListeners())) {
                listener.beforeF7Select(e);
            }
            if (!e.isCancel()) {
                shown.add((ListShowParameter) e.getFormShowParameter());
            }
        });
        return shown.isEmpty() ? null : shown.get(0);
    }

    /**
     * The primary keys the F7 list offers: the base entity's rows that pass the list's filters
     * (and, when the custom parameter "range" lists ids, only those).
     */
    public List<Object> f7Candidates(ListShowParameter f7) {
        ListFilterParameter filters = f7.getListFilterParameter();
        List<QFilter> all = new ArrayList<>();
        if (f7.getCustomParam("range") instanceof Collection) {
            all.add(new QFilter("id", "in", f7.getCustomParam("range")));
        }
        if (filters.getFilter() != null) {
            all.add(filters.getFilter());
        }
        all.addAll(filters.getQFilters());
        return QueryServiceHelper.queryPrimaryKeys(f7.getFormId(), all.toArray(new QFilter[0]), null, -1);
    }

    /** Picks a header base-data field's value from its F7 list (an Object[] for multi-select). */
    public boolean pickF7(FormView view, String key, Object value) {
        return pickF7(view, key, value, -1);
    }

    /**
     * Opens the F7 list and picks the value (primary key, or Object[] of them for multi-select):
     * false, with nothing set, when the list was cancelled or does not offer every value.
     */
    public boolean pickF7(FormView view, String key, Object value, int row) {
        ListShowParameter f7 = openF7(view, key, row);
        if (f7 == null) {
            return false;
        }
        List<String> offered = new ArrayList<>();
        for (Object pk : f7Candidates(f7)) {
            offered.add(String.valueOf(pk));
        }
        Object[] values = value instanceof Object[] ? (Object[]) value : new Object[]{value};
        for (Object v : values) {
            if (!offered.contains(String.valueOf(v))) {
                return false;
            }
        }
        if (row >= 0) {
            setValue(view, key, value, row);
        } else {
            setValue(view, key, value);
        }
        return true;
    }

    // ---- lists, operations, confirms, closing ----

    /** The user selects these rows of a list (by primary key). */
    public void selectRows(ListView list, Object... pks) {
        list.selectRows(pks);
    }

    /** The user runs an operation of the page (on a list: on the selected rows). */
    public OperationResult operate(FormView view, String operateKey) {
        return operate(view, operateKey, null);
    }

    public OperationResult operate(FormView view, String operateKey, OperateOption option) {
        List<OperationResult> result = new ArrayList<>();
        act(view, () -> result.add(view.invokeOperation(operateKey, option)));
        return result.isEmpty() ? null : result.get(0);
    }

    /** The user answers the pending confirm of the page: Yes or No. */
    public void answer(FormView view, boolean yes) {
        answer(view, yes ? MessageBoxResult.Yes : MessageBoxResult.No);
    }

    public void answer(FormView view, MessageBoxResult result) {
        act(view, () -> view.answerConfirm(result));
    }

    /** The user closes the page; what it returned goes to the parent's close callback. */
    public void close(FormView view) {
        act(view, view::close);
    }

    /** A callback the page asked for (addClientCallBack) comes back. */
    public void clientCallBack(FormView view, String name) {
        act(view, () -> view.clientCallBack(name));
    }

    // ---- helpers ----

    /** One request of the client on the page: initialize, the action, destory on the page's plug-ins. */
    private static void act(FormView view, Runnable action) {
        try {
            view.beginRequest();
            action.run();
        } catch (KDException e) {
            view.showMessage(e.getMessage());
        } finally {
            view.endRequest();
        }
    }

    private static Control control(FormView view, String key) {
        Control control = view.getControl(key);
        if (control == null) {
            throw new KDBizException("The form " + view.getFormId() + " has no control " + key);
        }
        return control;
    }

    /** The row becomes the current row of the entry holding the field or control. */
    private static void focusRow(FormView view, String key, int row) {
        IDataEntityProperty p = view.getModel().getProperty(key);
        if (p != null && p.getParent() instanceof EntryType) {
            view.getModel().setEntryCurrentRowIndex(p.getParent().getName(), row);
            return;
        }
        for (String k = view.getParentKey(key); k != null; k = view.getParentKey(k)) {
            if (view.getControl(k) instanceof EntryGrid) {
                view.getModel().setEntryCurrentRowIndex(k, row);
                return;
            }
        }
    }

    private static String baseEntity(FormView view, String key) {
        IDataEntityProperty p = view.getModel().getProperty(key);
        if (p instanceof IBasedataField) {
            return ((IBasedataField) p).getBaseEntityId();
        }
        throw new KDBizException("The field " + key + " is no base data");
    }
}
