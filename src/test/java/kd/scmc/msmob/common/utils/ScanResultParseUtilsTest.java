/*
 * Drives ScanResultParseUtils end to end through a test client. Each scan is a
 * callAppMethod/scanQRCode custom event on the mobtest_scanhome caller page, whose plugin routes
 * the code, and the page it opens is then inspected. Before each test the store holds the three
 * skill families and two parse services, the regex one ahead of the blank-condition one. Each test
 * then stores the msmob_scan_result_cfg it needs. A scan lands either on the configured result
 * page, where enabled skills become buttons and the default runs at once, or on an error page. An
 * error page's closing answer reaches the caller's page cache under scan.
 */
package kd.scmc.msmob.common.utils;

import static kd.scmc.msmob.business.helper.ScanFixture.BILL_CODE;
import static kd.scmc.msmob.business.helper.ScanFixture.MATERIAL_CODE;
import static kd.scmc.msmob.business.helper.ScanFixture.save;
import static kd.scmc.msmob.business.helper.ScanFixture.storeParseService;
import static kd.scmc.msmob.business.helper.ScanFixture.storeSkillFamilies;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.store.DataStore;
import kd.bos.form.control.Label;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * J15: a scan routed by ScanResultParseUtils (played by a caller's page) to the result page of its
 * skill family, where the configured skills become buttons and run, or to the error pages.
 */
class ScanResultParseUtilsTest {
    private static final long ORG = 100001L;
    /**
     * With up to three enabled skills, each skill gets its own button. With more, the first two
     * keep their buttons, bar_three_skills stays hidden, and the rest go into the bar_more_skills
     * menu.
     */
    private static final String[] SKILL_BUTTONS = {"bar_skill", "bar_two_skills", "bar_three_skills", "bar_more_skills"};

    private Client client;
    private FormView caller;

    @BeforeEach
    void openTheCaller() {
        DataStore.clear();
        storeSkillFamilies();
        storeParseService("default", 1, "entityId:.*", "DefaultParsingService");
        storeParseService("simple", 2, " ", "SimpleParsingService");
        // Opens as user 1 in ORG. The not-configured page later receives this org as its orgid
        // parameter.
        client = new Client(1L, ORG);
        caller = client.openForm("mobtest_scanhome");
    }

    /** The app reports a scanned code to the caller; gives the page it opened. */
    private FormView scan(String code) {
        JSONObject args = new JSONObject();
        // ScanCallerPlugin reads the code from the qrcode_str key of these JSON args.
        args.put("qrcode_str", code);
        client.customEvent(caller, "callAppMethod", "scanQRCode", args.toJSONString());
        List<FormView> shown = caller.getShownForms();
        // Earlier scans in the same test also leave their pages listed, so the last shown form is
        // the one this scan opened.
        return shown.get(shown.size() - 1);
    }

    /**
     * plugin_classpath holds the class name, so running the skill calls that TestSkills class's
     * handle, which shows the class name and code type as a tip.
     */
    private static Object skill(String number, String name, Class<?> skillClass) {
        return save("msmob_skill", "number", number, "name", name, "plugin_classpath", skillClass.getName());
    }

    /** An enabled, audited config of the family showing mobtest_scanresult; rows {skill, enabled, default}. */
    private static void storeConfig(String family, Object[]... rows) {
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("msmob_scan_result_cfg");
        config.set("number", family);
        // The family is linked by id, looked up by number, so storeSkillFamilies must have run
        // before this call.
        config.set("skill_family", QueryServiceHelper.queryOne("msmob_skill_family", "id",
                new QFilter[]{new QFilter("number", "=", family)}).get("id"));
        config.set("resultpage", "mobtest_scanresult");
        config.set("enable", "1");
        config.set("status", "C");
        DynamicObjectCollection entry = config.getDynamicObjectCollection("entryentity");
        // Each row is {skill id, isenable, defaultenabled}. Row order is the order the enabled
        // skills take on the page.
        for (Object[] row : rows) {
            DynamicObject r = entry.addNew();
            r.set("skillname", row[0]);
            r.set("isenable", row[1]);
            r.set("defaultenabled", row[2]);
        }
        SaveServiceHelper.save(new DynamicObject[]{config});
    }

    private static List<Boolean> visibility(FormView page) {
        return Arrays.asList(page.isVisible(SKILL_BUTTONS[0]), page.isVisible(SKILL_BUTTONS[1]),
                page.isVisible(SKILL_BUTTONS[2]), page.isVisible(SKILL_BUTTONS[3]));
    }

    @Test
    void resultPageRunsTheDefaultSkillAndOffersTheOthers() {
        // Five rows with idle disabled leave four enabled skills, one more than the buttons hold.
        storeConfig("material",
                new Object[]{skill("stock", "库存", TestSkills.Stock.class), true, true},
                new Object[]{skill("price", "价格", TestSkills.Price.class), true, false},
                new Object[]{skill("idle", "停用", TestSkills.Price.class), false, false},
                new Object[]{skill("move", "移库", TestSkills.Move.class), true, false},
                new Object[]{skill("count", "盘点", TestSkills.Count.class), true, false});

        FormView page = scan(MATERIAL_CODE);
        assertEquals("mobtest_scanresult", page.getFormId());
        // The caller keeps the loaded config in its page cache under scanResultConfig.
        assertNotNull(caller.getPageCache().get("scanResultConfig"));
        // Stock is the only enabled default, so its tip is there before any click.
        assertEquals(Collections.singletonList("Stock material"), page.getTipNotifications());
        // The second enabled skill, price, gives its name to the second button.
        assertEquals(Collections.singletonMap(Locale.SIMPLIFIED_CHINESE, "价格"),
                page.getControlMetadata("bar_two_skills").get("text"));
        assertEquals(Arrays.asList(true, true, false, true), visibility(page));
        // the third and later enabled skills go to the client as items of the more-skills menu
        Object[] action = page.getClientViewProxy().getActions().get(0);
        assertEquals("updateControlMetadata", action[0]);
        // In the first action, the second element of its argument list carries the menu items,
        // each keyed by skill number.
        List<?> items = (List<?>) ((Map<?, ?>) ((List<?>) action[1]).get(1)).get("items");
        assertEquals(Arrays.asList("move", "count"), Arrays.asList(((Map<?, ?>) items.get(0)).get("key"),
                ((Map<?, ?>) items.get(1)).get("key")));

        // A button or a menu item runs its skill, and each tip is added after the default's.
        client.click(page, "bar_two_skills");
        client.clickItem(page, "bar_more_skills", "count");
        assertEquals(Arrays.asList("Stock material", "Price material", "Count material"), page.getTipNotifications());
    }

    @Test
    void threeSkillsFillTheThirdButton() {
        // Three enabled skills and no default: each skill takes its own button, so no menu update
        // is sent.
        storeConfig("bill",
                new Object[]{skill("stock", "库存", TestSkills.Stock.class), true, false},
                new Object[]{skill("price", "价格", TestSkills.Price.class), true, false},
                new Object[]{skill("move", "移库", TestSkills.Move.class), true, false});

        FormView page = scan(BILL_CODE);
        assertTrue(page.getTipNotifications().isEmpty(), "no default skill");
        assertEquals(Arrays.asList(true, true, true, false), visibility(page));
        assertTrue(page.getClientViewProxy().getActions().isEmpty());
        client.click(page, "bar_three_skills");
        assertEquals(Collections.singletonList("Move bill"), page.getTipNotifications());
    }

    @Test
    void aDefaultSkillThatIsNotEnabledDoesNotRun() {
        // idle is marked default but disabled, so it neither runs nor gets a button. Only stock
        // shows.
        storeConfig("bill",
                new Object[]{skill("stock", "库存", TestSkills.Stock.class), true, false},
                new Object[]{skill("idle", "停用", TestSkills.Price.class), false, true});

        FormView page = scan(BILL_CODE);
        assertEquals("mobtest_scanresult", page.getFormId());
        assertTrue(page.getTipNotifications().isEmpty(), "no enabled default skill");
        assertEquals(Arrays.asList(true, false, false, false), visibility(page));
    }

    @Test
    void errorPagesAnswerTheCaller() {
        FormView noResult = scan("");
        assertEquals("msmob_scan_no_result", noResult.getFormId());
        assertEquals("扫描无结果，请重试！", noResult.getModel().getValue("message"));
        // Closing the page answers rescan to the caller. Removing the answer lets the next check
        // see only the next page's answer.
        client.click(noResult, "close_btn");
        assertTrue(noResult.isClosed());
        assertEquals("rescan", caller.getPageCache().get("scan"));
        caller.getPageCache().remove("scan");

        // a bill code: its family is defined but no result page is configured
        FormView notConfigured = scan(BILL_CODE);
        assertEquals("msmob_scan_not_cfg", notConfigured.getFormId());
        // The not-configured page receives the scanning org as the orgid custom parameter.
        assertEquals((Object) ORG, notConfigured.getFormShowParameter().getCustomParam("orgid"));
        client.click(notConfigured, "close_btn");
        assertEquals("rescan", caller.getPageCache().get("scan"));

        // the simple service gives no code type: an undefined code, whose text can be copied
        FormView undefined = scan("PI-001");
        // The undefined page shows the raw scanned text as its message.
        assertEquals("msmob_scan_undefined", undefined.getFormId());
        assertEquals("PI-001", undefined.getModel().getValue("message"));
        assertEquals("以下扫码内容为未定义条码，请谨慎使用。", ((Label) undefined.getControl("tips_label")).getText());
        // Copy sends a callAPPApi command that sets the clipboard to the scanned text, and the
        // page stays open.
        client.click(undefined, "copy_btn");
        Object[] command = undefined.getClientCommands().get(0);
        Map<String, Object> clipboard = new HashMap<>();
        clipboard.put("method", "setClipboardData");
        clipboard.put("args", "PI-001");
        assertEquals(Arrays.asList("callAPPApi", clipboard), Arrays.asList(command[0], ((Object[]) command[1])[0]));
        assertFalse(undefined.isClosed());
    }
}
