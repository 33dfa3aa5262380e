package kd.scmc.msmob.plugin.form.baseset;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * J12: the data-source configuration designer mob_datasourceconfig with its field-tree picker
 * mob_colstree_select, on the test's mobile forms (mobtest_purinbill, mobtest_purinlist) and PC bill
 * (imtest_purinbill).
 */
class DataSourceConfigDesignerTest {
    private static final String FORM = "mob_datasourceconfig";

    @BeforeEach
    void emptyDatabase() {
        DataStore.clear();
    }

    /** Clicks a field cell of the row, focuses the node in the field tree that opens and confirms. */
    private static void pick(Client client, FormView form, String field, int row, String nodeId) {
        client.click(form, field, row);
        List<FormView> shown = form.getShownForms();
        // The field tree opened by this click is the last shown form.
        FormView picker = shown.get(shown.size() - 1);
        // Nodes are found under the root node "0".
        client.clickTreeNode(picker, "tree", "0", nodeId);
        client.click(picker, "ok");
    }

    private static List<Object> values(IDataModel model, int row, String... keys) {
        List<Object> values = new ArrayList<>();
        for (String key : keys) {
            values.add(model.getValue(key, row));
        }
        return values;
    }

    /**
     * Returns null when no error was shown, so each check sees only the newest message.
     */
    private static String lastError(FormView form) {
        List<String> errors = form.getErrorNotifications();
        return errors.isEmpty() ? null : errors.get(errors.size() - 1);
    }

    @Test
    void mapAMobileBillToAPcBill() {
        Client client = new Client();
        FormView form = client.openForm(FORM);
        IDataModel model = form.getModel();

        // the F7s offer forms inheriting a mobile template, and bill, base-data and balance entities
        List<Object> mobForms = client.f7Candidates(client.openF7(form, "mobform", -1));
        assertTrue(mobForms.containsAll(asList("mobtest_purinbill", "mobtest_purinlist")));
        assertFalse(mobForms.contains("imtest_purinbill"));
        List<Object> pcEntities = client.f7Candidates(client.openF7(form, "pcentityobject", -1));
        assertTrue(pcEntities.contains("imtest_purinbill"));
        assertFalse(pcEntities.contains("mobtest_purinbill"));

        // no field tree before both sides are chosen
        client.click(form, "mobfieldname");
        assertEquals("请按要求填写“移动表单”和“PC端实体”。", form.getTipNotifications().get(0));
        assertTrue(form.getShownForms().isEmpty());
        client.pickF7(form, "mobform", "mobtest_purinbill");
        client.pickF7(form, "pcentityobject", "imtest_purinbill");
        // A bill as the mobile form maps entry fields, so the search-field panel stays hidden.
        assertFalse(form.isVisible("searchfieldpanel"));
        assertTrue(form.isVisible("entrymappingpanel"));

        // a picked node writes name, key, type and lengths into the row
        pick(client, form, "mobfieldname", 0, "billno");
        pick(client, form, "pcfieldname", 0, "billno");
        // Header fields carry "-" as their mobile entry key. Equal lengths (0 to 30) on both sides
        // raise no error.
        assertEquals(asList("单据编号", "billno", "TextProp", 0, 30, "-", "单据编号", "billno", "TextProp", 0, 30),
                values(model, 0, "mobfieldname", "mobfieldkey", "mobfieldtype", "mobfieldminlen", "mobfieldmaxlen",
                        "mobentrykey", "pcfieldname", "pcfieldkey", "pcfieldtype", "pcfieldminlen", "pcfieldmaxlen"));
        assertNull(lastError(form));

        // a length, then a type mismatch is shown with its message
        int row = client.addRow(form, "entryentity");
        pick(client, form, "mobfieldname", row, "remark");
        pick(client, form, "pcfieldname", row, "remark");
        // Messages count rows from 1, so the row at index 1 is reported as row 2.
        assertEquals("移动表单文本字段“remark”与PC端实体文本字段“remark”的最大长度“255”不一致，"
                + "请修改“字段映射关系”第2行移动表单文本字段“remark”的最大长度。", lastError(form));
        pick(client, form, "mobfieldname", row, "biztime");
        // Re-picking the mobile side empties the PC key and type, so the pair has to be picked
        // again.
        assertEquals(asList("biztime", "", ""), values(model, row, "mobfieldkey", "pcfieldkey", "pcfieldtype"));
        pick(client, form, "pcfieldname", row, "biztime");
        assertEquals("移动表单字段“biztime”与PC端实体字段“biztime”的类型不一致，"
                + "请核对“字段映射关系”第2行信息或修改移动表单字段“biztime”的类型。", lastError(form));
        client.deleteRow(form, "entryentity", row);

        // an entry field, and the entry ids of both sides
        row = client.addRow(form, "entryentity");
        pick(client, form, "mobfieldname", row, "material");
        client.click(form, "pcfieldname", row);
        FormView picker = form.getShownForms().get(form.getShownForms().size() - 1);
        // The search text is the entry name and field name joined by a dot. The stored key becomes
        // billentry.material, and mobentrykey becomes entryentity.
        client.search(picker, "search", "物料明细.物料");
        client.click(picker, "ok");
        assertEquals(asList("material", "bd_material", "entryentity", "billentry.material", "bd_material"),
                values(model, row, "mobfieldkey", "mobfieldtype", "mobentrykey", "pcfieldkey", "pcfieldtype"));
        // The entry id keys sit on row 0 of their own entry and fill in the name and key of each
        // side's entry.
        pick(client, form, "mob_entryidkey", 0, "pcentryid");
        pick(client, form, "pc_entryidkey", 0, "billentry.id");
        assertEquals(asList("pcentryid", "明细", "entryentity", "billentry.id", "物料明细", "billentry"),
                values(model, 0, "mob_entryidkey", "mobentryname", "mob_entrykey", "pc_entryidkey", "pcentryname",
                        "pc_entrykey"));

        // a field of a sub-entry whose entry holds no field of its own
        row = client.addRow(form, "entryentity");
        client.click(form, "pcfieldname", row);
        picker = form.getShownForms().get(form.getShownForms().size() - 1);
        // The sub-entry path has three levels. Its key keeps every level even though packentry
        // holds no field of its own.
        client.search(picker, "search", "包装.包装明细.包装数量");
        client.click(picker, "ok");
        assertEquals("packentry.packdetail.packqty", model.getValue("pcfieldkey", row));
        client.deleteRow(form, "entryentity", row);

        // save, submit, audit; sync checks the stored config and shows it again
        client.click(form, "bar_save");
        client.click(form, "bar_submit");
        client.click(form, "bar_audit");
        assertEquals("C", model.getValue("status"));
        client.setValue(form, "description", "not saved");
        client.click(form, "bar_sync");
        // Sync reloads the stored config. The unsaved description is dropped, and only the billno
        // and material rows come back. The messages are passed as the failure text.
        assertTrue(form.getMessages().isEmpty(), form.getMessages().toString());
        assertEquals("", model.getValue("description"));
        assertEquals(2, model.getEntryRowCount("entryentity"));
    }

    @Test
    void changingASideClearsItsRowsAndPresetRowsStay() {
        Client client = new Client();
        FormView form = client.openForm(FORM);
        IDataModel model = form.getModel();
        // a list form maps search fields instead of entries
        client.pickF7(form, "mobform", "mobtest_purinlist");
        client.pickF7(form, "pcentityobject", "imtest_purinbill");
        assertTrue(form.isVisible("searchfieldpanel"));
        assertFalse(form.isVisible("entrymappingpanel"));
        pick(client, form, "searchfieldname", 0, "billno");
        assertEquals(asList("单据编号", "billno"), values(model, 0, "searchfieldname", "searchfieldkey"));

        // a new mobile form clears the field rows, a new PC entity the search rows too; one blank row stays
        pick(client, form, "mobfieldname", 0, "billno");
        client.pickF7(form, "mobform", "mobtest_purinbill");
        // Clearing leaves one blank row. Search rows survive a change of mobile form.
        assertEquals(1, model.getEntryRowCount("entryentity"));
        assertEquals("", model.getValue("mobfieldkey", 0));
        assertEquals("billno", model.getValue("searchfieldkey", 0));
        // A new PC entity clears the search rows as well.
        client.pickF7(form, "pcentityobject", "bd_material");
        assertEquals(1, model.getEntryRowCount("searchkeyentry"));
        assertEquals("", model.getValue("searchfieldkey", 0));

        // a stored system preset config: its forms and preset rows are locked, preset rows not deleted
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject(FORM);
        config.set("mobform", "mobtest_purinbill");
        config.set("pcentityobject", "imtest_purinbill");
        // issyspreset locks both form fields. A row's own ispreset locks only that row's fields.
        config.set("issyspreset", true);
        DynamicObject preset = config.getDynamicObjectCollection("entryentity").addNew();
        preset.set("mobfieldkey", "billno");
        preset.set("ispreset", true);
        config.getDynamicObjectCollection("entryentity").addNew().set("mobfieldkey", "remark");
        SaveServiceHelper.save(new DynamicObject[]{config});
        FormView stored = client.openForm(FORM, config.getPkValue());
        assertFalse(stored.isEnabled("mobform"));
        assertFalse(stored.isEnabled("mobfieldname", 0));
        assertTrue(stored.isEnabled("mobfieldname", 1));
        // Row 0 is preset, so the delete is refused with "row 1" in the message and both rows
        // stay.
        client.deleteRow(stored, "entryentity", 0);
        assertEquals("第1行为出厂预设数据，不能删除，请检查。", lastError(stored));
        assertEquals(2, stored.getModel().getEntryRowCount("entryentity"));
    }
}
