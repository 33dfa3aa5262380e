/*
 * Runs the push and track-down pages end to end on BotpApp's set-up, which is re-run before each
 * test along with two stored materials and a client for TplApp's user and org. Source bills are
 * stored with TplApp.bill, and pages open with custom parameters. The forms a page shows are read
 * back through last. column turns an entry column into plain values, giving base data by name.
 * links reads each stored target row's link, and the tests compare it with the source bill's own
 * row ids.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import static java.util.Arrays.asList;
import static kd.scmc.msmob.plugin.tpl.basetpl.BotpApp.TARGET;
import static kd.scmc.msmob.plugin.tpl.basetpl.TplApp.bill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Control;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.business.helper.ScanFixture;

/**
 * J23 and J24: pushing bills of a mobile source list to the target page, which saves the target
 * linked to its source; the supplier's confirm; tracking a bill down to the bills made from it.
 */
class BotpTest {
    private Object m1;
    private Object m2;
    private Client client;

    @BeforeEach
    void setUp() {
        BotpApp.setUp();
        m1 = ScanFixture.save("bd_material", "number", "M1", "name", "螺丝");
        m2 = ScanFixture.save("bd_material", "number", "M2", "name", "螺母");
        client = new Client(TplApp.user, TplApp.org);
    }

    /**
     * Custom parameters the bill pages read: the bill id and the org.
     */
    private static Map<String, Object> params(long billId) {
        Map<String, Object> params = new HashMap<>();
        params.put("billid", billId);
        params.put("orgid", TplApp.org);
        return params;
    }

    /**
     * The newest form the page showed; a page that showed none gives an index error.
     */
    private static FormView last(FormView page) {
        return page.getShownForms().get(page.getShownForms().size() - 1);
    }

    private static List<Object> column(FormView page, String key) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < page.getModel().getEntryRowCount("entryentity"); i++) {
            Object value = page.getModel().getValue(key, i);
            // Base data cells become their name so a column compares as plain strings.
            values.add(value instanceof DynamicObject ? ((DynamicObject) value).getString("name") : value);
        }
        return values;
    }

    /** The source bill and row each stored target row links to. */
    private static List<Object> links(long targetId) {
        List<Object> links = new ArrayList<>();
        for (DynamicObject row : BusinessDataServiceHelper.loadSingle(targetId, TARGET).getDynamicObjectCollection("billentry")) {
            // Takes the first link of each row only; a row with no link gives an index error.
            DynamicObject link = row.getDynamicObjectCollection("billentry_lk").get(0);
            links.add(asList(link.get("billentry_lk_sbillid"), link.get("billentry_lk_sid")));
        }
        return links;
    }

    @Test
    void pushOneBillAndSaveTheTargetLinkedToItsSource() {
        // Status C is what the rule accepts, and two source rows give two target rows.
        long source = bill("PI-001", "C", new Date(), null, new Object[]{m1, 2}, new Object[]{m2, 3});
        FormView list = client.openForm(BotpApp.PUSH_LIST, null, Collections.singletonMap("orgid", TplApp.org));
        // Clicking a row of the single push list pushes that bill and opens a new target edit page
        // in status A.
        client.clickRow(list, "entryentity", 0);
        FormView target = last(list);
        assertEquals(asList(BotpApp.TARGET_EDIT, "A"), asList(target.getFormId(), target.getModel().getValue("billstatus")));
        assertEquals(asList("螺丝", "螺母"), column(target, "material"));

        client.click(target, "buttonsave");
        long targetId = (Long) target.getModel().getValue("billid");
        DynamicObject sourceBill = BusinessDataServiceHelper.loadSingle(source, TplApp.PC);
        List<Object> sourceRows = new ArrayList<>();
        for (DynamicObject row : sourceBill.getDynamicObjectCollection("billentry")) {
            sourceRows.add(asList(source, row.getPkValue()));
        }
        // Each target row links to the source bill and its matching source row, in the same order.
        assertEquals(sourceRows, links(targetId));
    }

    @Test
    void pushTheTickedBillsThatTheRuleAccepts() {
        long first = bill("PI-001", "C", new Date(), null, new Object[]{m1, 2});
        // Status A, so this bill is left out of the push list.
        bill("PI-002", "A", new Date(), null, new Object[]{m1, 1});
        long third = bill("PI-003", "C", new Date(), null, new Object[]{m2, 5});
        FormView list = client.openForm(BotpApp.PUSH_MULTI, null, Collections.singletonMap("orgid", TplApp.org));
        // only audited bills can be pushed
        assertEquals(asList(first, third), column(list, "mobid"));

        client.clickRow(list, "entryentity", 0);
        client.clickRow(list, "entryentity", 1);
        client.click(list, "buttonpush");
        // two target bills are made; the page shows the first
        FormView target = last(list);
        // The push hands the target page a convertResult parameter listing the id of every target
        // bill it made.
        JSONObject result = target.getFormShowParameter().getCustomParam("convertResult");
        assertEquals(2, result.getJSONArray("targetBillIds").size());
        // Only the first target bill, the one made from PI-001 with M1, fills the page.
        assertEquals(asList(BotpApp.TARGET_EDIT, asList("螺丝")), asList(target.getFormId(), column(target, "material")));
    }

    @Test
    void aBillTheRuleRefusesIsNotPushed() {
        // Status A fails the rule's condition, so the push gives an error message and opens
        // nothing.
        bill("PI-001", "A", new Date(), null, new Object[]{m1, 2});
        FormView list = client.openForm(BotpApp.PUSH_LIST, null, Collections.singletonMap("orgid", TplApp.org));
        client.clickRow(list, "entryentity", 0);
        assertEquals(asList("下推发生了错误，错误信息为：No selected row of imtest_purinbill meets the conversion rule to "
                + "im_purinbill.，请检查转换规则后重试。"), list.getMessages());
        assertTrue(list.getShownForms().isEmpty());
    }

    @Test
    void theSupplierConfirmsABill() {
        long source = bill("PI-001", "C", new Date(), null, new Object[]{m1, 2});
        // Pushed and saved directly, so the target has not been confirmed yet.
        long id = BotpApp.pushAndSave(TARGET, source);
        FormView view = client.openForm(BotpApp.TARGET_VIEW, null, params(id));
        // While unconfirmed, the unconfirm label and confirm button show and the confirmed label
        // is hidden.
        assertTrue(view.isVisible("labelunconfirm") && view.isVisible("buttonconfirm") && !view.isVisible("labelconfirm"));

        client.click(view, "buttonconfirm");
        assertEquals("confirm", BusinessDataServiceHelper.loadSingle(id, TARGET).getString("cfmstatus"));
        // Reopened so the stored confirm status drives the labels.
        view = client.openForm(BotpApp.TARGET_VIEW, null, params(id));
        assertTrue(view.isVisible("labelconfirm") && !view.isVisible("buttonconfirm"));
    }

    @Test
    void trackABillDownToTheBillsMadeFromIt() {
        long source = bill("PI-001", "C", new Date(), null, new Object[]{m1, 2});
        FormView page = client.openForm(TplApp.VIEW, null, params(source));
        // With nothing made from the bill yet, track down only gives a tip.
        client.click(page, "trackdownbtn");
        assertEquals(asList("在限定的下查单据范围内，没有找到关联数据。"), page.getTipNotifications());

        // one bill made from it opens at once
        long target = BotpApp.pushAndSave(TARGET, source);
        client.click(page, "trackdownbtn");
        // A single downstream bill opens directly on the target edit page.
        FormView opened = last(page);
        assertEquals(asList(BotpApp.TARGET_EDIT, target), asList(opened.getFormId(), opened.getModel().getValue("billid")));

        // several: a tab for each entity, its list of those bills or the tips page
        long second = BotpApp.pushAndSave(TARGET, source);
        // Now there are two target bills and one inspect bill, so the result is one tab per
        // entity, each with its count.
        BotpApp.pushAndSave(BotpApp.INSPECT, source);
        client.click(page, "trackdownbtn");
        FormView track = last(page);
        List<Object> tabs = new ArrayList<>();
        for (Control tab : ((Tab) track.getControl("tabap")).getItems()) {
            tabs.add(tab.getKey() + " " + ((TabPage) tab).getText());
        }
        assertEquals(asList("tabbills0 采购入库单（2）", "tabbills1 检验单（1）"), tabs);
        // The first tab lists both target bills; the inspect bill has no mobile pages, so its tab
        // shows the tips page.
        FormView list = track.getShownForms().get(0);
        assertEquals("mobim_purinbilllist", list.getFormId());
        assertEquals(new HashSet<>(asList(target, second)), new HashSet<>(column(list, "mobid")));
        assertEquals("msmob_botp_trackdown_tips", track.getShownForms().get(1).getFormId());
    }
}
