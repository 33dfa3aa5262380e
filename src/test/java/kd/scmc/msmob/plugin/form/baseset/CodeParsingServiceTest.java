/*
 * Tests the code-parsing service configuration (the msmob_parseserviceconfig entity) through the
 * form and list views driven by a Client. The data store is emptied before each test. The two
 * helpers write a service straight into the store and read back its enable flag, so each assertion
 * checks stored rows rather than form state. The tests cover keeping one enabled service per
 * priority through a confirm on save and on the list enable operation, refusing to disable or
 * delete the last enabled service, and copying a preset service.
 */
package kd.scmc.msmob.plugin.form.baseset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * J8: code-parsing services, one enabled service a priority (form, list and the priority operation).
 */
class CodeParsingServiceTest {
    private static final String ENTITY = "msmob_parseserviceconfig";
    private static final String LAST_ENABLED = "最少要有一条码解析服务处于启用状态。";

    @BeforeEach
    void emptyDatabase() {
        DataStore.clear();
    }

    /**
     * Saves a service directly, bypassing the form and its checks, so a test can set up a
     * conflicting priority or a disabled row; returns the primary key the save assigned, cast to
     * Long.
     */
    private static long storeService(String number, int priority, String enable) {
        DynamicObject service = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        service.set("number", number);
        service.set("name", number);
        service.set("priority", priority);
        service.set("enable", enable);
        SaveServiceHelper.save(new DynamicObject[]{service});
        return (Long) service.getPkValue();
    }

    /**
     * Reads the stored flag by id, giving null when no row matches, so a deleted service shows as
     * null rather than throwing.
     */
    private static String enableOf(Object id) {
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "enable", new QFilter[]{new QFilter("id", "=", id)});
        return row == null ? null : row.getString("enable");
    }

    @Test
    void oneEnabledServiceAPriority() {
        // The existing service is enabled at priority 1, so the form's save below at the same
        // priority hits the one-enabled-per-priority rule.
        long old = storeService("old", 1, "1");
        Client client = new Client();

        // a new enabled service at the same priority: asked, and yes disables the old one
        FormView form = client.openForm(ENTITY);
        client.setValue(form, "number", "new");
        client.setValue(form, "name", "new");
        client.setValue(form, "priority", 1);
        client.click(form, "bar_save");
        assertEquals("当前优先级已启用，是否继续使用？", form.getPendingConfirm().getMessage());
        // The confirm is raised before the save operation runs, so there are no operation results
        // yet.
        assertTrue(form.getOperationResults().isEmpty(), "nothing saved before the answer");
        // Answering yes saves the new service enabled ("1") and switches the old one to "0",
        // leaving exactly one enabled row at priority 1.
        client.answer(form, true);
        Object created = form.getModel().getValue("id");
        assertEquals("1", enableOf(created));
        assertEquals("0", enableOf(old));

        // the last enabled service can be neither disabled nor deleted
        client.click(form, "bar_disable");
        // The created service is now the only enabled one, so both the disable and the delete are
        // refused, giving two error notifications, and the row stays stored and enabled.
        client.click(form, "bar_del");
        assertEquals(2, form.getErrorNotifications().size());
        assertEquals(LAST_ENABLED, form.getErrorNotifications().get(0));
        assertEquals("1", enableOf(created));
        assertTrue(QueryServiceHelper.exists(ENTITY, created));

        // the list enables one row: the old one takes its priority back after the confirm
        ListView list = client.openList(ENTITY);
        // With no row selected, and again with two rows, the enable operation only shows the
        // one-row tip and raises no confirm.
        client.operate(list, "customenable");
        assertEquals("仅支持同时启用一条数据。", list.getTipNotifications().get(0));
        client.selectRows(list, old, created);
        client.operate(list, "customenable");
        assertEquals("仅支持同时启用一条数据。", list.getTipNotifications().get(1));
        assertNull(list.getPendingConfirm());
        // One selected row whose priority 1 is already held by the enabled created service leads
        // to the confirm; yes enables it and disables the created one.
        client.selectRows(list, old);
        client.operate(list, "customenable");
        assertNotNull(list.getPendingConfirm());
        client.answer(list, true);
        assertEquals("1", enableOf(old));
        assertEquals("0", enableOf(created));
    }

    @Test
    void aCopyOfAPresetServiceIsANewEditableOneAtPriorityZero() {
        // The preset starts disabled at priority 3, so the copy's priority 0 below is seen to be
        // reset rather than carried over.
        DynamicObject preset = BusinessDataServiceHelper.loadSingle(storeService("preset", 3, "0"), ENTITY);
        preset.set("ispreset", true);
        SaveServiceHelper.save(new DynamicObject[]{preset});
        // The client acts as user 7, which the last assertion expects the host to write as the
        // copy's creator.
        Client client = new Client(7L, 0L);

        FormView form = client.openForm(ENTITY, preset.getPkValue());
        assertFalse(form.isVisible("bar_save"));
        client.click(form, "bar_copy");
        // On copy the priority is reset to 0 and the preset flag cleared, and save and the number
        // field become usable again, unlike on the opened preset where save was hidden.
        assertEquals(0, form.getModel().getValue("priority"));
        assertEquals(false, form.getModel().getValue("ispreset"));
        assertTrue(form.isVisible("bar_save") && form.isEnabled("number"));
        client.click(form, "bar_save");
        Object copy = form.getModel().getValue("id");
        // The save stores a new row with its own id, while the number is carried over unchanged
        // from the preset.
        assertNotEquals(preset.getPkValue(), copy);
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(copy, ENTITY);
        assertEquals("preset", stored.getString("number"));
        assertEquals(7L, stored.getLong("creator_id"), "the host fills the creator on save");
    }
}
