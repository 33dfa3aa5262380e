/*
 * Drives the mobile bill list pages through a client object over bills that TplApp.bill stores
 * with a number, status, business time, optional business type and optional entry rows. The tests
 * cover paging, the status, business-type and date filters, the mobile search and the scan. They
 * also check whether a card opens for edit or for view depending on status, lock and permission,
 * and what happens when a listed bill changed after loading. One test calls the registered data
 * service directly to check each end of a date range on its own. The column helper returns raw
 * values, and names turns base-data values into names.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import static java.util.Arrays.asList;
import static kd.scmc.msmob.plugin.tpl.basetpl.TplApp.LIST;
import static kd.scmc.msmob.plugin.tpl.basetpl.TplApp.PC;
import static kd.scmc.msmob.plugin.tpl.basetpl.TplApp.bill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scmc.msmob.business.helper.ScanFixture;
import kd.scmc.msmob.common.consts.DateRange;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.pojo.FilterCondition;

/**
 * J19: the bill list of an app's mobile form built on MobBillListTplPlugin: this week's bills by
 * page, the filters, the search, scanning a bill's code, and opening a bill from its card.
 */
class MobBillListTplPluginTest {
    /**
     * Milliseconds in a day. A bill 40 days back falls outside the default range, and a start 60
     * days back brings it in.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @BeforeEach
    void setUp() {
        TplApp.setUp();
    }

    private static List<Object> column(FormView list, String key) {
        IDataModel model = list.getModel();
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < model.getEntryRowCount("entryentity"); i++) {
            values.add(model.getValue(key, i));
        }
        return values;
    }

    @Test
    void browseFilterSearchAndOpenBills() {
        Date now = new Date();
        Object normal = ScanFixture.save("bd_biztype", "number", "110", "name", "物料类采购");
        Object cost = ScanFixture.save("bd_biztype", "number", "120", "name", "费用类采购");
        // Three bills dated today with distinct statuses, plus one 40 days back that the first
        // view leaves out.
        long saved = bill("PI-001", "A", now, normal);
        long submitted = bill("PI-002", "B", now, cost);
        bill("PI-003", "C", now, normal);
        bill("PI-000", "A", new Date(now.getTime() - 40 * DAY), normal);
        Client client = new Client(TplApp.user, TplApp.org);
        FormView list = client.openForm(LIST, null, Collections.singletonMap("orgid", TplApp.org));

        // this week's three bills, two to a page: the third card fills when its page is shown
        assertEquals(asList("PI-001", "PI-002", ""), column(list, "billno"));
        client.pagerClick(list, "entryentity", 2);
        assertEquals(asList("PI-001", "PI-002", "PI-003"), column(list, "billno"));

        // status, business type and a longer date range
        client.setValue(list, "combofield", "A");
        // Each filter change reloads the list. Each filter is cleared (empty status, empty type
        // array) before the next one, so only one filter applies at a time.
        assertEquals(asList("PI-001"), column(list, "billno"));
        client.setValue(list, "combofield", "");
        client.setValue(list, "mulbasedatafield", new Object[]{cost});
        assertEquals(asList("PI-002"), column(list, "billno"));
        client.setValue(list, "mulbasedatafield", new Object[0]);
        client.setValue(list, "daterangefield_startdate", new Date(now.getTime() - 60 * DAY));
        assertEquals(4, column(list, "billno").size());

        // searching hides the scan button until the search is cancelled, which shows all rows again
        client.mobileSearch(list, "mobilesearchap", "003");
        // Search "003" leaves one card and hides scanbtn. Cancelling restores the button and all
        // four rows under the widened dates.
        assertEquals(asList("PI-003"), column(list, "billno"));
        assertFalse(list.isVisible("scanbtn"));
        client.cancelSearch(list, "mobilesearchap");
        assertTrue(list.isVisible("scanbtn"));
        assertEquals(4, column(list, "billno").size());

        // scanning a bill's code searches its number
        ScanFixture.storeSkillFamilies();
        // Skill families and a default parse service are stored first. The scanQRCode event with
        // ScanFixture.BILL_CODE then ends as a search that yields PI-001.
        ScanFixture.storeParseService("default", 1, "entityId:.*", "DefaultParsingService");
        client.click(list, "scanbtn");
        client.customEvent(list, "callAppMethod", "scanQRCode", "{\"qrcode_str\":\"" + ScanFixture.BILL_CODE + "\"}");
        assertEquals(asList("PI-001"), column(list, "billno"));

        // a saved bill opens for edit under the modify lock, released when the page closes
        client.clickRow(list, "entryentity", 0);
        FormView edit = list.getShownForms().get(0);
        assertEquals(TplApp.EDIT, edit.getFormId());
        assertEquals(saved, edit.getModel().getValue("billid"));
        assertNotNull(MutexHelper.getLockInfo(PC, "modify", String.valueOf(saved)));
        bill("PI-0011", "A", now, normal);
        // PI-0011, stored while the edit page was open, shows after the close, so closing reloads
        // the list with a search that matches both numbers.
        client.close(edit);
        assertNull(MutexHelper.getLockInfo(PC, "modify", String.valueOf(saved)));
        assertEquals(asList("PI-001", "PI-0011"), column(list, "billno"));

        // a submitted bill opens for view; a pull refresh shows a bill stored meanwhile
        client.mobileSearch(list, "mobilesearchap", "002");
        client.clickRow(list, "entryentity", 0);
        // The view page is shown form 1 because the edit page is form 0. The pull refresh reloads
        // with search "002" and adds PI-0021.
        FormView view = list.getShownForms().get(1);
        assertEquals(TplApp.VIEW, view.getFormId());
        assertEquals(submitted, view.getModel().getValue("billid"));
        bill("PI-0021", "A", now, normal);
        client.pullRefresh(list, "entryentity");
        assertEquals(asList("PI-002", "PI-0021"), column(list, "billno"));
    }

    @Test
    void aBillDeletedChangedOrLockedMeanwhileIsNotOpenedForEdit() {
        Date now = new Date();
        long deleted = bill("PI-001", "A", now, null);
        long changed = bill("PI-002", "A", now, null);
        long locked = bill("PI-003", "A", now, null);
        Client client = new Client(TplApp.user, TplApp.org);
        FormView list = client.openForm(LIST, null, Collections.singletonMap("orgid", TplApp.org));
        // Deleted after the list loaded. Clicking its card gives an error prefixed with the bill
        // number and drops the card.
        DeleteServiceHelper.delete(PC, new Object[]{deleted});
        client.clickRow(list, "entryentity", 0);
        assertEquals("PI-001：当前单据已被删除，请重新选择单据。", list.getErrorNotifications().get(0));
        assertEquals(asList("PI-002", "PI-003"), column(list, "billno"));

        // Saving the same id again with status B changes it behind the list. Its card is then
        // refused with the state-changed error but stays listed.
        ScanFixture.save(PC, "id", changed, "billno", "PI-002", "billstatus", "B", "biztime", now, "org", TplApp.org);
        new Client(TplApp.user + 1, TplApp.org);
        // The lock is taken after a client for another user is created. A new client for the
        // fixture user is made before the next click.
        assertTrue(MutexHelper.require(PC, locked, "modify", true, new StringBuilder()));
        client = new Client(TplApp.user, TplApp.org);
        client.clickRow(list, "entryentity", 0);
        assertEquals("PI-002：当前单据状态已经发生改变，请重新选择单据。", list.getErrorNotifications().get(1));
        assertEquals(asList("PI-002", "PI-003"), column(list, "billno"));

        // the bill another user edits: its view page on Yes, without the toolbar
        client.clickRow(list, "entryentity", 1);
        // Clicking the locked bill raises a confirm with callback id mutex, and answering yes
        // opens its view page without the toolbar.
        assertEquals("mutex", list.getPendingConfirm().getCallBackId());
        client.answer(list, true);
        FormView view = list.getShownForms().get(0);
        assertEquals(asList(TplApp.VIEW, locked, false), asList(view.getFormId(), view.getModel().getValue("billid"),
                view.isVisible("mtoolbarap")));

        // without the modify permission: a question first
        DeleteServiceHelper.delete("perm_userpermitem", QueryServiceHelper.queryPrimaryKeys("perm_userpermitem", null, null, -1).toArray());
        MutexHelper.release(PC, "modify", String.valueOf(locked));
        // With all permission items deleted and the lock released, the card asks about the view
        // page. Answering no opens nothing, so the earlier view page is still the only shown form.
        client.clickRow(list, "entryentity", 1);
        assertEquals("您没有“修改”操作的功能权限。是否进入查看页面？", list.getPendingConfirm().getMessage());
        client.answer(list, false);
        assertEquals(1, list.getShownForms().size());
    }

    @Test
    void laterPagesKeepTheAppsListFilters() {
        Date now = new Date();
        for (String billNo : new String[]{"PI-001", "PI-002", "PI-003", "PI-004", "PI-005"}) {
            bill(billNo, "A", now, null);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orgid", TplApp.org);
        // The skipbillno parameter leaves out PI-002 on later pages too. After paging, four of the
        // five bills are listed.
        params.put("skipbillno", "PI-002");
        Client client = new Client(TplApp.user, TplApp.org);
        FormView list = client.openForm(LIST, null, params);
        client.pagerClick(list, "entryentity", 2);
        assertEquals(asList("PI-001", "PI-003", "PI-004", "PI-005"), column(list, "billno"));
    }

    @Test
    void moreThanAHundredBillsAreAllPaged() {
        Date now = new Date();
        for (int i = 1; i <= 101; i++) {
            bill(String.format("PI-%03d", i), "A", now, null);
        }
        Client client = new Client(TplApp.user, TplApp.org);
        FormView list = client.openForm(LIST, null, Collections.singletonMap("orgid", TplApp.org));
        // 101 bills at two to a page need 51 pages. Clicking page 51 loads them all, with PI-101
        // at index 100.
        client.pagerClick(list, "entryentity", 51);
        assertEquals(101, column(list, "billno").size());
        assertEquals("PI-101", column(list, "billno").get(100));
    }

    @Test
    void aDateRangeWithOneEndLimitsByThatEndOnly() {
        Date now = new Date();
        bill("PI-001", "A", now, null);
        bill("PI-000", "A", new Date(now.getTime() - 40 * DAY), null);
        new Client(TplApp.user, TplApp.org);
        DateRange from = new DateRange();
        // A range with only a start one day back keeps today's PI-001. A range with only an end
        // one day back keeps PI-000, stored 40 days back.
        from.setStartDate(new Date(now.getTime() - DAY));
        DateRange until = new DateRange();
        until.setEndDate(new Date(now.getTime() - DAY));
        assertEquals(asList("PI-001"), billNos(from));
        assertEquals(asList("PI-000"), billNos(until));
    }

    /** The bills of the list's PC bill in the range, as the registered data service loads them. */
    private static List<Object> billNos(DateRange range) {
        // Builds a filter with one biztime condition and calls loadData of IMobDataService
        // registered under scmc and msmob for LIST. The result is cast to a DynamicObject array.
        FilterConstructor filter = new FilterConstructor();
        filter.getFilters().add(new FilterCondition("biztime", range));
        List<Object> billNos = new ArrayList<>();
        for (DynamicObject bill : (DynamicObject[]) DispatchServiceHelper.invokeBizService("scmc", "msmob",
                "IMobDataService", "loadData", LIST, filter)) {
            billNos.add(bill.getString("billno"));
        }
        return billNos;
    }

    @Test
    void ticksOfAMultiSelectListSurviveTheEntryMode() {
        Object m1 = ScanFixture.save("bd_material", "number", "M1", "name", "螺丝");
        Object m2 = ScanFixture.save("bd_material", "number", "M2", "name", "螺母");
        Date now = new Date();
        long first = bill("PI-001", "A", now, null, new Object[]{m1, 1}, new Object[]{m2, 2});
        long second = bill("PI-002", "A", now, null, new Object[]{m2, 3});
        Client client = new Client(TplApp.user, TplApp.org);
        FormView list = client.openForm(TplApp.MULTI);
        assertEquals(asList(first, second), column(list, "mobid"));

        // Ticks the second bill. In entry mode the list shows one row per entry: two for the first
        // bill and one for the second, and the tick moves to index 2. clearselected then unticks
        // every row.
        client.setValue(list, "selectedbox", true, 1);
        client.setValue(list, "showentrybox", true);
        assertEquals(asList(first, first, second), column(list, "mobid"));
        assertEquals(asList("螺丝", "螺母", "螺母"), names(column(list, "material")));
        assertEquals(asList(false, false, true), column(list, "selectedbox"));
        client.click(list, "clearselected");
        assertEquals(asList(false, false, false), column(list, "selectedbox"));
    }

    private static List<Object> names(List<Object> baseData) {
        List<Object> names = new ArrayList<>();
        for (Object o : baseData) {
            names.add(((DynamicObject) o).getString("name"));
        }
        return names;
    }
}
