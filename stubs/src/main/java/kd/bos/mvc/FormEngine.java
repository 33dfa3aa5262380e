// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.AttachmentEdit;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.FlexEdit;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.form.MobileFormView;
import kd.bos.mvc.list.ListView;

/**
 * The form engine of the stand-in: it opens forms and lists from their metadata, builds their
 * views, models, controls and plug-ins, and keeps the open pages by page id.
 *
 * <h2>The form part of the metadata</h2>
 * A form lives in the same file as its entity, {@code metadata/<key>.json} (the entity part is
 * described in {@link EntityMetadataCache}); the form id is the key. What a file {@code inherit}s
 * comes first: lists of objects are merged by {@code key}, lists of texts (plug-ins) are joined,
 * inherited ones first. The form part:
 * <ul>
 * <li>{@code formType}: {@code bill} (bill edit form), {@code base} (base-data edit form),
 * {@code parameter} (parameter form: its fields are the parameters of its app, see below),
 * {@code dynamic} (a form whose model is not stored), {@code mobile} (a mobile form: its view is a
 * {@link MobileFormView}) or {@code mobilelist} (a list shown on mobile). Without it:
 * {@code bill} for modelType BillFormModel, {@code base} for BaseFormModel, {@code parameter} for
 * ParameterFormModel, else {@code dynamic}.</li>
 * <li>{@code controls}: the control tree, each {@code {key, type, items, operationKey, hidden,
 * locked, pageRow}}. {@code type} is the simple name of the control class to create, looked up in
 * kd.bos.form.control, kd.bos.form.container, kd.bos.form.cardentry, kd.bos.form.field, kd.bos.list
 * and kd.bos.ext.form.control (Button, Label, Container, Tab, TabPage, EntryGrid, CardEntry,
 * TreeView, Search, MobileSearch, Toolbar, MenuItem, Html, AttachmentPanel, ...); {@code BarItem}
 * is an item of a Toolbar (a plain Control whose clicks reach the toolbar's item listeners);
 * {@code MBlockMenu} is a mobile block menu (a Container) whose {@code MBlockMenuItem}s the
 * client draws: they are no controls of the page, which gets them through onGetControl.
 * {@code items} are the children. {@code operationKey} is the operation a button or bar item runs
 * after its click. {@code hidden} / {@code locked} make the control start invisible / disabled.
 * {@code pageRow} is the page size of a CardEntry. Every field of the entity (header and entries)
 * is a control with the field's key even when not listed: BasedataEdit (OrgEdit for org fields)
 * for base data, ComboEdit, AttachmentEdit, FlexEdit, else FieldEdit; every entry is an EntryGrid
 * (a CardEntry on mobile forms). A listed control whose key is a field or entry and that has no
 * type is that field's or entry's control placed there.</li>
 * <li>{@code plugins}: the form plug-in classes (AbstractFormPlugin subclasses), in order.</li>
 * <li>{@code listPlugins}: the plug-in classes (AbstractListPlugin) of the entity's list form.</li>
 * <li>{@code operations}: {@code [{key, type, plugins, validators}]}. {@code type} is one of save,
 * submit, audit, unaudit, unsubmit, delete, enable, disable (these change data, see
 * {@link kd.bos.mvc.operate.OperationEngine}), new, copy (a new record from the current one, then
 * afterCopyData), refresh, close, newentry (a new row in the entry named by the operation's
 * {@code entryKey}) (these act on the page) or
 * donothing (nothing but the events; one with {@code plugins} or {@code validators} runs them on
 * the page's data). {@code plugins} are AbstractOperationServicePlugIn classes,
 * {@code validators} AbstractValidator classes. An operation key not listed runs as the type of
 * the same name when there is one.</li>
 * </ul>
 *
 * <h2>Opening</h2>
 * Opening a form creates its plug-ins in order, gives each the view ({@code setView}) and fires
 * initialize, registerListener, then for new data afterCreateNewData or for a stored primary key
 * (loaded whole) afterLoadData, then beforeBindData and afterBindData. The data counts as unchanged
 * after that. The opening is one request: it ends with destory on the plug-ins; every later
 * request of the client begins with initialize and ends with destory (see
 * {@link FormView#beginRequest()}). A parameter form's data is new data filled with the app's
 * stored parameters for the org (custom parameter {@code orgId}, else the org of the RequestContext) before
 * afterCreateNewData; its save operation stores the values as those parameters.
 * A list opens with its list plug-ins: initialize, registerListener, beforeBindData,
 * afterBindData, then setFilter and the rows.
 */
public final class FormEngine {
    private static final String[] CONTROL_PACKAGES = {"kd.bos.form.control.", "kd.bos.form.container.",
        "kd.bos.form.cardentry.", "kd.bos.form.field.", "kd.bos.list.", "kd.bos.ext.form.control."};
    private static final Map<String, IFormView> PAGES = new ConcurrentHashMap<>();

    private FormEngine() {
    }

    // ---- opening ----

    /** Opens a form by its show parameter (a list for a ListShowParameter); null parent for a top page. */
    public static FormView open(FormShowParameter parameter, IFormView parent, Object pk) {
        if (parameter instanceof ListShowParameter) {
            String entity = parameter instanceof MobileListShowParameter
                    && ((MobileListShowParameter) parameter).getBillFormId() != null
                    ? ((MobileListShowParameter) parameter).getBillFormId() : parameter.getFormId();
            return openList(entity, (ListShowParameter) parameter, parent);
        }
        String formId = parameter.getFormId();
        JSONObject meta = formMeta(formId);
        String formType = formType(meta);
        if ("mobilelist".equals(formType)) {
            ListShowParameter list = new MobileListShowParameter();
            list.setFormId(formId);
            list.setCustomParams(parameter.getCustomParams());
            list.setCloseCallBack(parameter.getCloseCallBack());
            return openList(formId, list, parent);
        }
        FormView view = "mobile".equals(formType) || parameter instanceof MobileFormShowParameter
                ? new MobileFormView() : new FormView();
        view.init(newPageId(), parameter, parent, formType, meta);
        PAGES.put(view.getPageId(), view);
        view.start(pk);
        return view;
    }

    /** Opens the list form of an entity. */
    public static ListView openList(String entityKey, ListShowParameter parameter, IFormView parent) {
        JSONObject meta = formMeta(entityKey);
        ListShowParameter p = parameter == null ? new ListShowParameter() : parameter;
        if (p.getFormId() == null) {
            p.setFormId(entityKey);
        }
        ListView view = new ListView(entityKey);
        view.init(newPageId(), p, parent, "list", meta);
        PAGES.put(view.getPageId(), view);
        view.start(null);
        return view;
    }

    private static String newPageId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The merged metadata of a form; fails for an unknown form. */
    public static JSONObject formMeta(String formId) {
        JSONObject meta = EntityMetadataCache.getMetaJson(formId);
        if (meta == null) {
            throw new KDBizException("No form " + formId + " in the metadata");
        }
        return meta;
    }

    /** bill, base, parameter, dynamic, mobile or mobilelist (see the class comment). */
    public static String formType(JSONObject meta) {
        String type = meta.getString("formType");
        if (type != null) {
            return type;
        }
        String model = meta.getString("modelType");
        if ("BillFormModel".equals(model)) {
            return "bill";
        }
        if ("ParameterFormModel".equals(model)) {
            return "parameter";
        }
        return "BaseFormModel".equals(model) ? "base" : "dynamic";
    }

    // ---- open pages ----

    /** The open page with this id, or null. */
    public static IFormView getPage(String pageId) {
        return pageId == null ? null : PAGES.get(pageId);
    }

    /** Forgets a closed page. */
    public static void release(String pageId) {
        PAGES.remove(pageId);
    }

    // ---- plug-ins ----

    /** Creates the plug-ins named in the metadata list {@code listKey}, in order. */
    public static List<AbstractFormPlugin> createPlugins(JSONObject meta, String listKey) {
        List<AbstractFormPlugin> plugins = new ArrayList<>();
        JSONArray names = meta.getJSONArray(listKey);
        if (names != null) {
            for (Object name : names) {
                plugins.add(newInstance(name.toString(), AbstractFormPlugin.class));
            }
        }
        return plugins;
    }

    /** A new instance of a class named in the metadata, which must be a T. */
    public static <T> T newInstance(String className, Class<T> type) {
        try {
            Object o = Class.forName(className).getDeclaredConstructor().newInstance();
            return type.cast(o);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new KDBizException("Cannot create " + className + " as " + type.getSimpleName() + ": " + e);
        }
    }

    // ---- controls ----

    /**
     * Builds the controls of a form: those of the metadata tree and one per field and entry of the
     * entity. Gives every control by key, and fills {@code parents} (child key to parent key) and
     * {@code meta} (key to the control's metadata).
     */
    public static Map<String, Control> buildControls(IFormView view, JSONObject formMeta, MainEntityType type,
            boolean mobile, Container root, Map<String, String> parents, Map<String, JSONObject> meta) {
        Map<String, Control> controls = new LinkedHashMap<>();
        Map<String, IDataEntityProperty> fields = type == null ? new LinkedHashMap<>() : type.getAllFields();
        Map<String, EntryType> entries = new LinkedHashMap<>();
        if (type != null) {
            type.getAllEntities().forEach((k, t) -> {
                if (t instanceof EntryType) {
                    entries.put(k, (EntryType) t);
                }
            });
        }
        JSONArray tree = formMeta.getJSONArray("controls");
        if (tree != null) {
            addControls(view, tree, root, controls, fields, entries, mobile, parents, meta);
        }
        // entries and fields not placed by the metadata: entries at the root, entry fields in their grid
        for (Map.Entry<String, EntryType> e : entries.entrySet()) {
            if (!controls.containsKey(e.getKey())) {
                EntryType parentType = e.getValue().getParent() instanceof EntryType
                        ? (EntryType) e.getValue().getParent() : null;
                Container holder = parentType != null && controls.get(parentType.getName()) instanceof Container
                        ? (Container) controls.get(parentType.getName()) : root;
                Control grid = mobile ? new CardEntry() : new EntryGrid();
                place(view, grid, e.getKey(), holder, controls, parents);
            }
        }
        for (Map.Entry<String, IDataEntityProperty> f : fields.entrySet()) {
            if (!controls.containsKey(f.getKey())) {
                Object owner = f.getValue().getParent();
                Container holder = owner instanceof EntryType
                        && controls.get(((EntryType) owner).getName()) instanceof Container
                        ? (Container) controls.get(((EntryType) owner).getName()) : root;
                place(view, fieldControl(f.getValue()), f.getKey(), holder, controls, parents);
            }
        }
        return controls;
    }

    private static void addControls(IFormView view, JSONArray items, Container holder, Map<String, Control> controls,
            Map<String, IDataEntityProperty> fields, Map<String, EntryType> entries, boolean mobile,
            Map<String, String> parents, Map<String, JSONObject> meta) {
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            String key = item.getString("key");
            String typeName = item.getString("type");
            Control control;
            if ("MBlockMenuItem".equals(typeName)) {
                continue;
            } else if (typeName != null) {
                control = newControl(typeName);
            } else if (fields.containsKey(key)) {
                control = fieldControl(fields.get(key));
            } else if (entries.containsKey(key)) {
                control = mobile ? new CardEntry() : new EntryGrid();
            } else {
                throw new KDBizException("Control " + key + " has no type and is no field or entry");
            }
            if (item.getBooleanValue("hidden")) {
                control.setInvisible(true);
            }
            if (control instanceof CardEntry && item.containsKey("pageRow")) {
                ((CardEntry) control).setPageRow(item.getIntValue("pageRow"));
            }
            place(view, control, key, holder, controls, parents);
            meta.put(key, item);
            JSONArray children = item.getJSONArray("items");
            if (children != null) {
                if (!(control instanceof Container) && !(control instanceof kd.bos.form.control.Toolbar)
                        && !(control instanceof kd.bos.form.control.Button)) {
                    throw new KDBizException("Control " + key + " (" + typeName + ") cannot hold items");
                }
                addChildren(view, children, control, controls, fields, entries, mobile, parents, meta);
            }
        }
    }

    private static void addChildren(IFormView view, JSONArray children, Control control, Map<String, Control> controls,
            Map<String, IDataEntityProperty> fields, Map<String, EntryType> entries, boolean mobile,
            Map<String, String> parents, Map<String, JSONObject> meta) {
        if (control instanceof Container) {
            addControls(view, children, (Container) control, controls, fields, entries, mobile, parents, meta);
            return;
        }
        // toolbar and button items: kept under their owner
        Container shelf = new Container();
        addControls(view, children, shelf, controls, fields, entries, mobile, parents, meta);
        for (Control child : shelf.getItems()) {
            parents.put(child.getKey(), control.getKey());
            if (control instanceof kd.bos.form.control.Toolbar) {
                ((kd.bos.form.control.Toolbar) control).getItems().add(child);
            }
        }
    }

    private static void place(IFormView view, Control control, String key, Container holder,
            Map<String, Control> controls, Map<String, String> parents) {
        if (controls.containsKey(key)) {
            throw new KDBizException("Control " + key + " is twice in the form " + view.getEntityId());
        }
        control.setKey(key);
        control.setView(view);
        holder.getItems().add(control);
        controls.put(key, control);
        parents.put(key, holder.getKey());
    }

    private static Control newControl(String typeName) {
        if ("BarItem".equals(typeName)) {
            return new Control();
        }
        if ("MBlockMenu".equals(typeName)) {
            return new Container();
        }
        for (String pkg : CONTROL_PACKAGES) {
            Class<?> cls;
            try {
                cls = Class.forName(pkg + typeName);
            } catch (ClassNotFoundException e) {
                continue;
            }
            return newInstance(cls.getName(), Control.class);
        }
        throw new KDBizException("Unknown control type " + typeName);
    }

    /** The control of a field, by the field's property class. */
    public static FieldEdit fieldControl(IDataEntityProperty p) {
        // attachment and flex fields first: they are multi-select and single base-data fields too
        if (p instanceof AttachmentProp) {
            return new AttachmentEdit();
        }
        if (p instanceof FlexProp) {
            return new FlexEdit();
        }
        if (p instanceof OrgProp) {
            return new OrgEdit();
        }
        if (p instanceof BasedataProp || p instanceof MulBasedataProp) {
            return new BasedataEdit();
        }
        if (p instanceof ComboProp) {
            return new ComboEdit();
        }
        return new FieldEdit();
    }
}
