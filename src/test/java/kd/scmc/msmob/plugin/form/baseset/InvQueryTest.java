/*
 * Tests the mobile inventory query pages as a user reaches them: a caller bill page opens the
 * condition page, whose query opens the result page of balance cards. Each test starts from an
 * emptied store holding two orgs, a user allowed to query balances only in the first, two
 * materials, and warehouses set up per org, where W1 has two locations. The caller's custom
 * parameters carry the serialized bill, the current entry row and the field mapping; the condition
 * page passes them on. The cards helper reads back each card's figures, so the assertions trace
 * how available, locked and reserved quantities and status labels are derived.
 */
package kd.scmc.msmob.plugin.form.baseset;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static kd.scmc.msmob.business.helper.ScanFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.store.DataStore;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.msmob.pojo.InvQueryConfig;
import kd.scmc.msmob.pojo.InvQueryFieldMappingRelation;

/**
 * J18: the mobile inventory query (msmob_invquerycondition, then msmob_invqueryresult), opened
 * from the inventory-query button of another app's bill page on its first entry row.
 */
class InvQueryTest {
    /**
     * Ids of the stored base data, set before each test and shared by the helpers and the tests.
     */
    private Client client;
    private Object org;
    private Object otherOrg;
    private Object screw;
    private Object nut;
    private Object w1;
    private Object w2;
    private Object l1;
    private Object l2;

    @BeforeEach
    void storeOrgsWarehousesAndMaterials() {
        DataStore.clear();
        org = save("bos_org", "number", "O1", "name", "库存组织一");
        otherOrg = save("bos_org", "number", "O2", "name", "库存组织二");
        Object user = save("bos_user", "number", "U1", "name", "张三");
        save("perm_userorg", "user", user, "org", org);
        // The balance query permission is granted for org only, which is why a query against
        // otherOrg is refused.
        save("perm_userpermitem", "user", user, "org", org, "entity", "im_inv_realbalance", "permitem", "47150e89000000ac");
        screw = save("bd_material", "number", "M1", "name", "螺丝");
        nut = save("bd_material", "number", "M2", "name", "螺母");
        l1 = save("bd_location", "number", "L1", "name", "一号仓位");
        l2 = save("bd_location", "number", "L2", "name", "二号仓位");
        // W1 is saved with two location rows, so its location F7 offers exactly l1 and l2; W2 has
        // none.
        DynamicObject wh = BusinessDataServiceHelper.newDynamicObject("bd_warehouse");
        wh.set("number", "W1");
        wh.getDynamicObjectCollection("entryentity").addNew().set("location", l1);
        wh.getDynamicObjectCollection("entryentity").addNew().set("location", l2);
        SaveServiceHelper.save(new DynamicObject[]{wh});
        w1 = wh.getPkValue();
        w2 = save("bd_warehouse", "number", "W2");
        // W1 and W2 are set up for org and W3 only for otherOrg, which decides the warehouses the
        // condition page offers.
        save("im_warehousesetup", "org", org, "warehouse", w1, "startstatus", "B");
        save("im_warehousesetup", "org", org, "warehouse", w2, "startstatus", "B");
        save("im_warehousesetup", "org", otherOrg, "warehouse", save("bd_warehouse", "number", "W3"), "startstatus", "B");
        // The client acts as this user in org, so pages open with that user's permissions and org.
        client = new Client((Long) user, (Long) org);
    }

    /** A balance of the org with base and main quantities qty, of which lock are locked. */
    private Object balance(Object material, Object warehouse, String status, int qty, int lock) {
        // Each call stores a new inventory status with the given number, so balances never share a
        // status row.
        return save("im_inv_realbalance", "org", org, "material", material, "warehouse", warehouse,
                "invstatus", save("bd_invstatus", "number", status, "name", "状态" + status),
                "baseqty", new BigDecimal(qty), "qty", new BigDecimal(qty), "lockbaseqty", new BigDecimal(lock),
                "lockqty", new BigDecimal(lock));
    }

    /**
     * The reservation points at the balance through its supply form and its id as a string; the
     * result page adds it to the locked figure and takes it from the available one.
     */
    private static void reserve(Object balance, int qty) {
        save("sbs_reservation", "supplyformid", "im_inv_realbalance", "supplybillid", String.valueOf(balance),
                "reserveqty", new BigDecimal(qty), "reservebaseqty", new BigDecimal(qty));
    }

    /**
     * The bill field pcKey feeds a condition field and a balance field of the same key; filter
     * decides whether the condition field is used, and shown.
     */
    private static InvQueryFieldMappingRelation mapping(String pcKey, String key, boolean filter) {
        InvQueryFieldMappingRelation m = new InvQueryFieldMappingRelation();
        m.setPcFieldKey(pcKey);
        m.setInvFilterFieldKey(key);
        m.setRealBalFieldKey(key);
        m.setFilter(filter);
        return m;
    }

    /** The caller's bill page on a stored sales out bill whose first row takes the screw from W1. */
    private FormView caller() {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("imtest_saloutbill");
        bill.set("org", org);
        DynamicObject row = bill.getDynamicObjectCollection("billentry").addNew();
        row.set("material", screw);
        row.set("warehouse", w1);
        SaveServiceHelper.save(new DynamicObject[]{bill});
        InvQueryConfig config = new InvQueryConfig();
        // Org, material, warehouse and location are filters while lot is not, which is why the
        // condition page shows location and hides lot.
        config.setInvQueryFieldMappingRelations(asList(mapping("org", "org", true),
                mapping("billentry.material", "material", true), mapping("billentry.warehouse", "warehouse", true),
                mapping("billentry.location", "location", true), mapping("billentry.lot", "lot", false)));
        Map<String, Object> params = new HashMap<>();
        params.put("isEditable", true);
        params.put("isSubEntry", false);
        params.put("invQueryConfig", SerializationUtils.toJsonString(config));
        params.put("pcEntityKey", "imtest_saloutbill");
        // The bill is sent as a one-element JSON array, and the current main entry row index as
        // the string "0", so the condition page takes the screw and W1 from row 0.
        params.put("datasource", "[" + DataEntitySerializer.serializerToString(bill, new DataEntitySerializerOption()) + "]");
        params.put("currMainEntryRowIndex", "0");
        return client.openForm("mobtest_invquerycaller", null, params);
    }

    /** The user taps the caller's inventory query button: the condition page. */
    private FormView condition(FormView caller) {
        client.click(caller, "scmcinvquery");
        // The condition page is the first form the caller shows; its closing data comes back to
        // the caller's callback.
        return caller.getShownForms().get(0);
    }

    /** The user queries all the org's stock: the result page. */
    private FormView queryAll(FormView condition) {
        // Clearing the material and warehouse taken from the bill row leaves only the org as a
        // filter, so every balance of the org can come back.
        client.setValue(condition, "material", null);
        client.setValue(condition, "warehouse", null);
        client.click(condition, "query");
        return condition.getShownForms().get(0);
    }

    private static Object pk(Object value) {
        return value == null ? null : ((DynamicObject) value).getPkValue();
    }

    /** Each card: balance id, material number, available qty, locked and reserved qty, status label. */
    private static List<List<Object>> cards(FormView result) {
        CardEntry card = result.getControl("entryentity");
        List<List<Object>> cards = new ArrayList<>();
        for (DynamicObject r : result.getModel().getEntryEntity("entryentity")) {
            // Custom properties are looked up by the row index, which equals cards.size() before
            // the row is added; a card without a status label gives null as its last figure.
            Map<String, Object> label = card.getCustomProperties("invstatuslabel", cards.size());
            cards.add(asList(r.get("mobid"), ((DynamicObject) r.get("material")).getString("number"),
                    r.getBigDecimal("avbqty").intValue(), r.getBigDecimal("lockbaseqty").intValue(),
                    label == null ? null : ((Map<?, ?>) label.get("invstatuslabel")).get("fc")));
        }
        return cards;
    }

    @Test
    void queryShowsAvailableStockAndReturnsTheTickedRows() {
        // Screw in W1 holds 10 with 1 locked and 3 reserved, so its card shows 10 - 1 - 3 = 6
        // available and 1 + 3 = 4 locked; the nut shows 5 and 0, and the zero-quantity screw
        // balance in W2 gets no card.
        Object screwW1 = balance(screw, w1, "110", 10, 1);
        reserve(screwW1, 3);
        Object nutW2 = balance(nut, w2, "112", 5, 0);
        balance(screw, w2, "110", 0, 0);
        FormView caller = caller();
        FormView result = queryAll(condition(caller));

        assertEquals(asList(asList(screwW1, "M1", 6, 4, "#1BA854"), asList(nutW2, "M2", 5, 0, "#999999")), cards(result));
        assertTrue(result.isVisible("flexpanelap"));
        client.clickRow(result, "entryentity", 1);
        client.click(result, "back");
        assertTrue(result.isClosed());
        // Ticking card 1 and going back returns the nut's balance id, which the caller stores
        // under "invquery" as the string form of a one-element list.
        assertEquals("[" + nutW2 + "]", caller.getPageCache().get("invquery"));
    }

    @Test
    void conditionPageTakesTheSourceRowAndOffersTheOrgsWarehouses() {
        FormView condition = condition(caller());
        // The condition page fills org, material and warehouse from row 0 of the bill through the
        // filter mappings.
        assertEquals(asList(org, screw, w1), asList(pk(condition.getModel().getValue("org")),
                pk(condition.getModel().getValue("material")), pk(condition.getModel().getValue("warehouse"))));
        assertTrue(condition.isVisible("location"));
        assertFalse(condition.isVisible("lot"));
        // Only warehouses set up for the query org are offered, so W3 of otherOrg is left out, and
        // the location F7 lists the chosen warehouse's locations.
        assertEquals(asList(w1, w2), client.f7Candidates(client.openF7(condition, "warehouse", -1)));
        assertEquals(asList(l1, l2), client.f7Candidates(client.openF7(condition, "location", -1)));
        client.setValue(condition, "warehouse", null);
        // Without a warehouse the location F7 does not open and an error asks for the warehouse
        // first.
        assertNull(client.openF7(condition, "location", -1));
        assertEquals(asList("请先选择仓库信息。"), condition.getErrorNotifications());
    }

    @Test
    void queryNeedsAnOrgThatTheUserMayQuery() {
        FormView condition = condition(caller());
        // With no org the query opens nothing and gives no error notification either.
        client.setValue(condition, "org", null);
        client.click(condition, "query");
        assertTrue(condition.getShownForms().isEmpty());
        assertTrue(condition.getErrorNotifications().isEmpty());

        // With otherOrg, where the user has no balance permission, the query opens nothing and
        // reports the missing permission.
        client.setValue(condition, "org", otherOrg);
        client.click(condition, "query");
        assertTrue(condition.getShownForms().isEmpty());
        assertEquals(asList("您没有即时库存余额表的查询权限，请检查。"), condition.getErrorNotifications());
    }

    @Test
    void nothingFoundShowsAnEmptyListAndBackLeavesTheConditionsOpen() {
        balance(screw, w1, "110", 10, 0);
        balance(screw, w2, "110", 0, 0);
        FormView caller = caller();
        FormView condition = condition(caller);
        // Filtering on W2 leaves only the zero-quantity balance, which gets no card, so the result
        // is empty and shows no message or tip.
        client.setValue(condition, "warehouse", w2);
        client.click(condition, "query");
        FormView result = condition.getShownForms().get(0);
        assertEquals(emptyList(), cards(result));
        assertTrue(result.getMessages().isEmpty() && result.getTipNotifications().isEmpty());
        // Back closes only the result page; the condition page stays open and the caller's cache
        // gets nothing.
        client.click(result, "back");
        assertTrue(result.isClosed());
        assertFalse(condition.isClosed());
        assertNull(caller.getPageCache().get("invquery"));
    }

    @Test
    void aCardFieldMappedToTheSecondUnitShowsTheSecondUnitFigure() {
        // The stored data-source config of the result page is changed so the locked card field
        // reads the second-unit locked quantity instead.
        DynamicObject config = BusinessDataServiceHelper.loadSingle("mob_datasourceconfig",
                new QFilter[]{new QFilter("mobform", "=", "msmob_invqueryresult")});
        for (DynamicObject row : config.getDynamicObjectCollection("entryentity")) {
            if ("lockbaseqty".equals(row.getString("mobfieldkey"))) {
                row.set("pcfieldkey", "lockqty2nd");
            }
        }
        SaveServiceHelper.save(new DynamicObject[]{config});
        for (int i = 0; i < 5; i++) {
            save("im_inv_realbalance", "org", org, "material", screw, "warehouse", w1, "baseqty", new BigDecimal(10),
                    "qty", new BigDecimal(10), "lockqty", new BigDecimal(4), "lockqty2nd", new BigDecimal(2));
        }
        FormView result = queryAll(condition(caller()));
        // Each of the five balances has 2 in the second unit, so every card's locked figure is 2,
        // not the 4 of the first unit.
        assertEquals(asList(2, 2, 2, 2, 2), cards(result).stream().map(card -> card.get(3)).collect(Collectors.toList()));
    }

    @Test
    void closingTheConditionsOfAResultPageWithoutAQueryKeepsItsRows() {
        balance(screw, w1, "110", 10, 0);
        // The result page is opened directly with the condition page's parameters, so it loads its
        // cards without a query from the condition page.
        Map<String, Object> params = condition(caller()).getFormShowParameter().getCustomParams();
        FormView result = client.openForm("msmob_invqueryresult", null, params);
        client.click(result, "filter");
        // Closing the condition page opened by filter without querying keeps the result open with
        // its one card.
        client.close(result.getShownForms().get(0));
        assertFalse(result.isClosed());
        assertEquals(1, cards(result).size());
    }

    @Test
    void switchingTheEntryViewOnAndOffKeepsTheComputedFigures() {
        // The stored available quantity of 999 is not used: the card shows 10 - 1 - 5 = 4
        // available and 1 + 5 = 6 locked, and no status label as no status is set.
        Object screwW1 = save("im_inv_realbalance", "org", org, "material", screw, "warehouse", w1,
                "baseqty", new BigDecimal(10), "qty", new BigDecimal(10), "lockbaseqty", new BigDecimal(1),
                "lockqty", new BigDecimal(1), "avbqty", new BigDecimal(999));
        reserve(screwW1, 5);
        Object nutW2 = save("im_inv_realbalance", "org", org, "material", nut, "warehouse", w2,
                "baseqty", new BigDecimal(7), "qty", new BigDecimal(7), "avbqty", new BigDecimal(999));
        FormView result = queryAll(condition(caller()));
        List<List<Object>> figures = asList(asList(screwW1, "M1", 4, 6, null), asList(nutW2, "M2", 7, 0, null));
        assertEquals(figures, cards(result));
        // Turning the entry view on and off must leave the derived figures as they were, rather
        // than going back to stored values.
        client.setValue(result, "showentrybox", true);
        client.setValue(result, "showentrybox", false);
        assertEquals(figures, cards(result));
    }

    @Test
    void laterPagesGetTheirReservesWhenTurnedTo() {
        // Eleven balances of 5, each with 1 reserved, give a second page: card 9 already shows 5 -
        // 1 = 4, while card 10 shows 0 until its page is turned to.
        for (int i = 0; i < 11; i++) {
            reserve(balance(nut, w2, "112", 5, 0), 1);
        }
        FormView result = queryAll(condition(caller()));
        assertEquals(asList(4, 0), asList(cards(result).get(9).get(2), cards(result).get(10).get(2)));
        client.pagerClick(result, "entryentity", 2);
        // After turning to page 2, card 10 shows 4 available, 1 locked and its status label.
        assertEquals(asList(4, 1, "#999999"), cards(result).get(10).subList(2, 5));
    }
}
