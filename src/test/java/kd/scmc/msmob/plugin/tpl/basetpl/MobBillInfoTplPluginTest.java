/*
 * Drives the mobile bill edit and view pages through a client object against bills created by
 * TplApp.bill. It checks what each page shows and where the data ends up: the PC bill serialized
 * in the page cache, the stored bill after save, its attachments and its modify lock. Each test
 * first runs TplApp.setUp, and setUp then stores two materials that the tests put on entry rows.
 * The tests depend on call order. A confirm raised by a click is answered before the next action,
 * and a shown form is picked by its position in getShownForms.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import static java.util.Arrays.asList;
import static kd.scmc.msmob.plugin.tpl.basetpl.TplApp.PC;
import static kd.scmc.msmob.plugin.tpl.basetpl.TplApp.bill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Label;
import kd.bos.form.operate.MutexHelper;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.scmc.msmob.business.helper.ScanFixture;
import kd.scmc.msmob.business.helper.EntityCacheHelper;

/**
 * J20: an app's mobile bill page built on MobBizBillInfoTplPlugin: the PC bill shown and edited
 * through its cached copy, entry rows added and deleted, attachments, and the toolbar's follow-ups.
 */
class MobBillInfoTplPluginTest {
    /**
     * Ids of the materials stored in setUp. Tests pass these ids into rows and compare rows by
     * material name, because the id values come from the save.
     */
    private Object m1;
    private Object m2;

    @BeforeEach
    void setUp() {
        TplApp.setUp();
        m1 = ScanFixture.save("bd_material", "number", "M1", "name", "螺丝");
        m2 = ScanFixture.save("bd_material", "number", "M2", "name", "螺母");
    }

    /**
     * Builds the open parameters: the bill id plus the app org under both orgid and mainOrg. The
     * share link checked later echoes the mainOrg value.
     */
    private static Map<String, Object> params(long billId) {
        Map<String, Object> params = new HashMap<>();
        params.put("billid", billId);
        params.put("orgid", TplApp.org);
        params.put("mainOrg", TplApp.org);
        return params;
    }

    /** The PC bill the page keeps in its cache. */
    static DynamicObject cachedBill(FormView page) {
        // Rebuilds the bill stored under page-cache key pcEntityCache against the PC entity type.
        // Each call yields a new object, so call it again after an action rather than reusing an
        // earlier result.
        return EntityCacheHelper.deserializeFromStringToEntity(page.getPageCache().getBigObject("pcEntityCache"),
                EntityMetadataCache.getDataEntityType(PC));
    }

    /**
     * Reads entryentity in row order. A base-data value becomes its name, and any other value,
     * including null on an unfilled row, is kept as is.
     */
    private static List<Object> column(FormView page, String key) {
        IDataModel model = page.getModel();
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < model.getEntryRowCount("entryentity"); i++) {
            Object value = model.getValue(key, i);
            values.add(value instanceof DynamicObject ? ((DynamicObject) value).getString("name") : value);
        }
        return values;
    }

    @Test
    void editABillThroughItsCachedPcBill() {
        long id = bill("PI-001", "A", new Date(), null, new Object[]{m1, 1}, new Object[]{m2, 2});
        Client client = new Client(TplApp.user, TplApp.org);
        FormView edit = client.openForm(TplApp.EDIT, null, params(id));
        IDataModel model = edit.getModel();

        // Number, status and PC entity key come from the stored bill. Status A shows submit and
        // the save label and hides the audit label.
        assertEquals(asList("PI-001", "A", PC), asList(model.getValue("billno"), model.getValue("billstatus"),
                model.getValue("pcentitykey")));
        assertEquals(asList("螺丝", "螺母"), column(edit, "material"));
        assertTrue(edit.isVisible("buttonsubmit") && edit.isVisible("labelsave") && !edit.isVisible("labelaudit"));

        // an edit goes into the cached PC bill, where the app's handler sees it
        client.setValue(edit, "qty", new BigDecimal("5"), 1);
        DynamicObject pc = cachedBill(edit);
        // Uses compareTo rather than equals because BigDecimal.equals also compares scale, so 5
        // and 5.00 would differ.
        assertEquals(0, new BigDecimal("5").compareTo(pc.getDynamicObjectCollection("billentry").get(1).getBigDecimal("qty")));
        assertEquals("changed qty", pc.getString("remark"));
        // closing asks about the user's changes, not about the values the page loaded
        client.click(edit, "buttonclose");
        assertEquals("检测到您有更改内容，是否不保存直接退出？若不保存，将丢失这些更改。\n变动字段：qty",
                edit.getPendingConfirm().getMessage());
        // Answering no cancels the close, so the page and its cached bill stay in place for the
        // steps below.
        client.answer(edit, false);

        // a new row gets a new PC row, the second row goes after its confirm
        client.click(edit, "addentry");
        // Two loaded rows plus the added one make three. The new row's mobentryid holds the
        // primary key of the third PC row, index 2.
        assertEquals(3, model.getEntryRowCount("entryentity"));
        assertEquals(cachedBill(edit).getDynamicObjectCollection("billentry").get(2).getPkValue(),
                model.getValue("mobentryid", 2));
        // Targets the second row. The confirm names its material, and only the yes answer removes
        // the row from both the page and the cached bill, leaving 2 rows in each.
        client.click(edit, "deleteop", 1);
        assertEquals("确认删除“螺母”物料明细行？", edit.getPendingConfirm().getMessage());
        client.answer(edit, true);
        assertEquals(asList("螺丝", null), column(edit, "material"));
        assertEquals(2, cachedBill(edit).getDynamicObjectCollection("billentry").size());

        // The label counts the rows left: two loaded, one added, one deleted.
        assertEquals("物料明细（共2条）", ((Label) edit.getControl("mldetails_label")).getText());
        client.customEvent(edit, "share", "shareCallBack", "{\"callBackId\":\"shareCallBack\"}");
        // The share event queues a client command. The payload is the first element of the first
        // command's argument array, and it carries the bill number and a link back to this form
        // with billid and mainOrg.
        String share = ((Object[]) edit.getClientCommands().get(0)[1])[0].toString();
        assertTrue(share.contains("appName=单据编号：PI-001"), share);
        assertTrue(share.contains("webpageUrl=http://localhost:8080/ierp/mobile.html?form=" + TplApp.EDIT + "&billid="
                + id + "&mainOrg=" + TplApp.org), share);

        // save stores the bill with its uploads (the new row nobody filled is dropped)
        Map<String, Object> photo = client.upload(edit, "attachmentpanelap", "photo.png");
        client.upload(edit, "attachmentpanelap", "scan.pdf");
        client.click(edit, "buttonsave");
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(id, PC);
        // One stored entry row: two rows remained after the delete, and the added row, which has
        // no material, is dropped on save.
        assertEquals(asList("changed qty", 1), asList(stored.getString("remark"),
                stored.getDynamicObjectCollection("billentry").size()));
        assertEquals(2, AttachmentServiceHelper.getAttachments(PC, id, "attachmentpanel", true).size());
        client.removeAttachment(edit, "attachmentpanelap", photo);
        assertEquals("scan.pdf", AttachmentServiceHelper.getAttachments(PC, id, "attachmentpanel", true).get(0).get("name"));

        // after the save only a later change is asked about; submit opens the view page instead and frees the bill
        client.setValue(edit, "biztime", new Date());
        client.click(edit, "buttonclose");
        assertEquals("检测到您有更改内容，是否不保存直接退出？若不保存，将丢失这些更改。\n变动字段：biztime",
                edit.getPendingConfirm().getMessage());
        client.answer(edit, false);
        client.click(edit, "buttonsubmit");
        // Submit closes the edit page and leaves the view page as the last shown form. The bill is
        // then in status B.
        FormView view = edit.getShownForms().get(edit.getShownForms().size() - 1);
        assertTrue(edit.isClosed());
        assertEquals(asList(TplApp.VIEW, "B", true), asList(view.getFormId(), view.getModel().getValue("billstatus"),
                view.isVisible("labelsubmit")));
        // Null lock info means no modify lock is left on this bill id.
        assertEquals(null, MutexHelper.getLockInfo(PC, "modify", String.valueOf(id)));
    }

    @Test
    void aNewBillIsCreatedOnAPcBillOfItsOwn() {
        Client client = new Client(TplApp.user, TplApp.org);
        // Opened with no parameters, so there is no bill id yet. The id of the PC bill created by
        // the save is read back from the model.
        FormView edit = client.openForm(TplApp.EDIT);
        client.setValue(edit, "billno", "PI-NEW");
        client.click(edit, "addentry");
        client.setValue(edit, "material", m2, 0);
        client.setValue(edit, "qty", new BigDecimal("3"), 0);
        client.click(edit, "buttonsave");

        DynamicObject stored = BusinessDataServiceHelper.loadSingle(edit.getModel().getValue("billid"), PC);
        DynamicObject row = stored.getDynamicObjectCollection("billentry").get(0);
        // The last element is a compareTo result, so 0 means the stored qty is exactly 3.
        assertEquals(asList("PI-NEW", "A", "螺母", 0), asList(stored.getString("billno"), stored.getString("billstatus"),
                row.getDynamicObject("material").getString("name"), new BigDecimal("3").compareTo(row.getBigDecimal("qty"))));
    }

    @Test
    void auditUnauditAndDeleteFromTheToolbar() {
        // The bill starts in status B, so the view page shows audit and hides save.
        long id = bill("PI-002", "B", new Date(), null, new Object[]{m1, 1});
        Client client = new Client(TplApp.user, TplApp.org);
        FormView view = client.openForm(TplApp.VIEW, null, params(id));
        assertTrue(view.isVisible("buttonaudit") && !view.isVisible("buttonsave"));
        // Audit moves the status to C on the page and in storage.
        client.click(view, "buttonaudit");
        assertEquals(asList("C", "C"), asList(view.getModel().getValue("billstatus"),
                BusinessDataServiceHelper.loadSingle(id, PC).getString("billstatus")));

        // unaudit: with the modify permission the bill opens for edit in place of its view
        client.click(view, "buttonunaudit");
        // Unaudit returns the bill to A. With the modify permission, the view page closes and the
        // edit page is the first shown form.
        FormView edit = view.getShownForms().get(0);
        assertTrue(view.isClosed());
        assertEquals(asList(TplApp.EDIT, "A"), asList(edit.getFormId(), edit.getModel().getValue("billstatus")));
        // Delete closes the edit page, returns openNewForm=true to its caller and removes the bill
        // from storage.
        client.click(edit, "buttondelete");
        assertTrue(edit.isClosed());
        assertEquals("{openNewForm=true}", String.valueOf(edit.getReturnData()));
        assertFalse(QueryServiceHelper.exists(PC, id));
    }

    @Test
    void aMissingBillTheLastRowAndALostLockAreRefused() {
        Client client = new Client(TplApp.user, TplApp.org);
        // No bill was stored under this id. The page answers with a view-permission message and
        // closes once the confirm is cancelled.
        FormView gone = client.openForm(TplApp.EDIT, null, params(404L));
        assertEquals("您无当前单据的查看权限。", gone.getPendingConfirm().getMessage());
        client.answer(gone, MessageBoxResult.Cancel);
        assertTrue(gone.isClosed());

        long id = bill("PI-003", "A", new Date(), null, new Object[]{m1, 1});
        FormView edit = client.openForm(TplApp.EDIT, null, params(id));
        // Deleting the only row is refused with a tip and no confirm, so the count stays 1.
        client.click(edit, "deleteop", 0);
        assertEquals("需至少保留一条物料明细记录。", edit.getTipNotifications().get(0));
        assertEquals(1, edit.getModel().getEntryRowCount("entryentity"));

        // another user finds the bill locked and sees it read-only
        long other = TplApp.user + 1;
        // The second user gets org membership and the modify permission item, which leaves the
        // held lock as the only thing stopping an edit.
        ScanFixture.save("perm_userorg", "user", other, "org", TplApp.org);
        ScanFixture.save("perm_userpermitem", "user", other, "org", TplApp.org, "entity", PC, "permitem", TplApp.MODIFY);
        Client otherClient = new Client(other, TplApp.org);
        FormView locked = otherClient.openForm(TplApp.EDIT, null, params(id));
        // Answering yes closes the edit page and opens the view page without its mobile toolbar.
        otherClient.answer(locked, true);
        FormView readOnly = locked.getShownForms().get(0);
        assertEquals(asList(true, TplApp.VIEW, false), asList(locked.isClosed(), readOnly.getFormId(),
                readOnly.isVisible("mtoolbarap")));

        // once the other user holds the lock, the first one's operations are refused
        MutexHelper.release(PC, "modify", String.valueOf(id));
        // The lock is released and taken again while otherClient is the last client created. A new
        // client for the first user is created before the save, the same pattern the list test
        // uses.
        assertTrue(MutexHelper.require(PC, id, "modify", true, new StringBuilder()));
        client = new Client(TplApp.user, TplApp.org);
        client.click(edit, "buttonsave");
        // The save is refused, and the forced-out message is the page's first message.
        assertEquals("您已被强制踢出单据操作，请重新进入单据。", edit.getMessages().get(0));

        // without the modify permission an unsubmitted bill stays here, read-only
        long submitted = bill("PI-004", "B", new Date(), null, new Object[]{m1, 1});
        FormView view = client.openForm(TplApp.VIEW, null, params(submitted));
        // Deletes every permission item row for every user by querying all primary keys with no
        // filter. The unsubmit that follows then returns the bill to A, but the page stays on view
        // with its toolbar hidden.
        DeleteServiceHelper.delete("perm_userpermitem", QueryServiceHelper.queryPrimaryKeys("perm_userpermitem", null, null, -1).toArray());
        client.click(view, "buttonunsubmit");
        assertEquals(asList(false, "A", false), asList(view.isClosed(), view.getModel().getValue("billstatus"),
                view.isVisible("mtoolbarap")));
    }
}
