// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListSelectedRowCollection;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.FormEngine;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.operate.OperationEngine;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The list form of an entity: its list plug-ins (metadata {@code listPlugins}), its rows (the
 * primary keys of the entity's rows that pass the list's own filters and those setFilter adds, in
 * setFilter's order) and the rows the user selected. Operations run on the selected rows; one
 * other than new, refresh, close and an operation of no type of its own (donothing, left to the
 * plug-ins) with no row selected is refused with a message before any event; new opens the
 * entity's edit form; after an operation the rows are read again.
 */
public class ListView extends FormView implements IListView {
    private final String entityKey;
    private final ListModel listModel;
    private final List<Object> rows = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private String orderBy;

    public ListView(String entityKey) {
        this.entityKey = entityKey;
        this.listModel = new ListModel(entityKey);
    }

    @Override
    protected void buildParts() {
        plugins.addAll(FormEngine.createPlugins(meta, "listPlugins"));
    }

    @Override
    public void start(Object pk) {
        fire(p -> p.initialize());
        fire(p -> p.registerListener(new EventObject(this)));
        fire(p -> p.beforeBindData(new EventObject(this)));
        fire(p -> p.afterBindData(new EventObject(this)));
        refresh();
    }

    @Override
    public String getEntityId() {
        return entityKey;
    }

    /** A list has no data model of one entity. */
    @Override
    public IDataModel getModel() {
        throw new UnsupportedOperationException("ListView.getModel: a list form has no data model");
    }

    @Override
    public IListModel getListModel() {
        return listModel;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    /** Reads the rows again: setFilter on the list plug-ins, then the query. */
    public void refresh() {
        SetFilterEvent e = new SetFilterEvent(this);
        if (showParameter instanceof ListShowParameter) {
            ListFilterParameter own = ((ListShowParameter) showParameter).getListFilterParameter();
            if (own.getFilter() != null) {
                e.getQFilters().add(own.getFilter());
            }
            e.getQFilters().addAll(own.getQFilters());
        }
        for (AbstractFormPlugin plugin : getPlugins()) {
            if (plugin instanceof AbstractListPlugin) {
                ((AbstractListPlugin) plugin).setFilter(e);
            }
        }
        orderBy = e.getOrderBy();
        rows.clear();
        rows.addAll(QueryServiceHelper.queryPrimaryKeys(entityKey, e.getQFilters().toArray(new QFilter[0]),
                orderBy, -1));
        selectedRows.removeIf(r -> !contains(r.getPrimaryKeyValue()));
    }

    private boolean contains(Object pk) {
        for (Object row : rows) {
            if (Objects.equals(String.valueOf(row), String.valueOf(pk))) {
                return true;
            }
        }
        return false;
    }

    /** The primary keys of the rows shown, in order. */
    public List<Object> getRows() {
        return new ArrayList<>(rows);
    }

    /** The order setFilter asked for, or null. */
    public String getOrderBy() {
        return orderBy;
    }

    /** The user selects these rows (by primary key) instead of the ones selected before. */
    public void selectRows(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            if (!contains(pk)) {
                throw new KDBizException("The list of " + entityKey + " shows no row " + pk);
            }
            for (Object row : rows) {
                if (Objects.equals(String.valueOf(row), String.valueOf(pk))) {
                    selectedRows.add(new ListSelectedRow(row));
                }
            }
        }
    }

    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        String type = OperationEngine.operationType(entityKey, operateKey);
        if (selectedRows.isEmpty() && !Arrays.asList("new", "refresh", "close", "donothing").contains(type)) {
            OperationResult none = new OperationResult();
            none.setSuccess(false);
            none.setMessage("No rows are selected for " + operateKey + ".");
            showMessage(none.getMessage());
            return none;
        }
        return super.invokeOperation(operateKey, option);
    }

    @Override
    protected OperationResult runOperation(String operateKey, OperateOption option) {
        String type = OperationEngine.operationType(entityKey, operateKey);
        switch (type) {
            case "new": {
                FormShowParameter edit = new FormShowParameter();
                edit.setFormId(entityKey);
                showForm(edit);
                return null;
            }
            case "refresh":
                refresh();
                return null;
            case "close":
                close();
                return null;
            case "donothing":
                return null;
            default:
                OperationResult result = OperationEngine.execute(entityKey, operateKey,
                        selectedRows.getPrimaryKeyValues(), option);
                refresh();
                return result;
        }
    }
}
