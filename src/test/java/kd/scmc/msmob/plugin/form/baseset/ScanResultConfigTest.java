/*
 * Exercises the scan-result config form and list through the test client, with SkillTest.save
 * storing base data directly. Each test empties the store and saves one skill family, held in
 * material, that every config and skill here points at. The tests cover the rule of a single
 * default row in the entry and the entry reset when the family changes. They also cover the F7
 * candidates of the result page and skill fields, and enable, which after a confirm leaves one
 * enabled config per family, from both the form and the list.
 */
package kd.scmc.msmob.plugin.form.baseset;

import static kd.scmc.msmob.plugin.form.baseset.SkillTest.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * J11: scan-result configs (msmob_scan_result_cfg): the default row, the family reset, the F7
 * filters and one enabled config a skill family, from the form and from the list.
 */
class ScanResultConfigTest {
    private static final String CFG = "msmob_scan_result_cfg";
    /**
     * Confirm text shown before enabling a config whose family already has one; both the form and
     * the list must show exactly this text.
     */
    private static final String ASK = "物料技能族已存在结果配置页，是否启用新配置？";

    private Client client;
    private Object material;

    @BeforeEach
    void emptyDatabase() {
        DataStore.clear();
        client = new Client();
        material = save("msmob_skill_family", "number", "material", "name", "物料");
    }

    /**
     * Reads the stored enable flag of one config by id from the database, so assertions see what
     * the operation saved rather than the open form's model; the flag is the string "1" or "0".
     */
    private static String enableOf(Object id) {
        return QueryServiceHelper.queryOne(CFG, "enable", new QFilter[]{new QFilter("id", "=", id)}).getString("enable");
    }

    @Test
    void oneDefaultRowAndAFamilyChangeClearsTheEntry() {
        Object skill = save("msmob_skill", "number", "s1", "mulskillfamily", material);
        FormView form = client.openForm(CFG);
        // Choosing a family alone gives one entry row, which is row 0 below.
        client.setValue(form, "skill_family", material);
        assertEquals(1, form.getModel().getEntryRowCount("entryentity"));
        client.addRow(form, "entryentity");
        client.setValue(form, "skillname", skill, 0);
        client.setValue(form, "isenable", true, 0);
        client.setValue(form, "defaultenabled", true, 0);

        // Ticking defaultenabled on row 1 while row 0 holds it moves the default: row 0 goes from
        // (true, true) to (false, false), row 1 gains isenable too, and every isenable cell locks.
        client.setValue(form, "defaultenabled", true, 1);
        assertEquals(Arrays.asList(false, true), column(form, "isenable"));
        assertEquals(Arrays.asList(false, true), column(form, "defaultenabled"));
        assertFalse(form.isEnabled("isenable", 0) || form.isEnabled("isenable", 1));
        assertTrue(form.getUpdatedViews().contains("entryentity"));

        // Clearing the only default unlocks isenable on both rows.
        client.setValue(form, "defaultenabled", false, 1);
        assertTrue(form.isEnabled("isenable", 0) && form.isEnabled("isenable", 1), "no default row left");

        // With a default set again, the family change must drop the rows and their locks, leaving
        // one blank unlocked row.
        client.setValue(form, "defaultenabled", true, 1);
        client.setValue(form, "skill_family", save("msmob_skill_family", "number", "bill"));
        assertEquals(1, form.getModel().getEntryRowCount("entryentity"));
        assertNull(form.getModel().getValue("skillname", 0));
        assertTrue(form.isEnabled("isenable", 0), "the locks went with the old rows");
    }

    /**
     * Reads rows 0 and 1 only, so the form must have at least two entry rows.
     */
    private static List<Object> column(FormView form, String key) {
        return Arrays.asList(form.getModel().getValue(key, 0), form.getModel().getValue(key, 1));
    }

    @Test
    void f7sOfferResultPagesAndTheFamilysSkillsNotYetInTheEntry() {
        Object used = save("msmob_skill", "number", "s1", "mulskillfamily", material);
        Object free = save("msmob_skill", "number", "s2", "mulskillfamily", material);
        // A skill with no family; it must never appear among the skill candidates.
        save("msmob_skill", "number", "s3");
        FormView form = client.openForm(CFG);

        List<Object> pages = client.f7Candidates(client.openF7(form, "resultpage", -1));
        assertTrue(pages.contains("mobim_scanresult") && !pages.contains("mobim_invquerybill"), pages.toString());
        // Before a family is chosen, the skill F7 does not open and a tip asks for the family.
        assertNull(client.openF7(form, "skillname", 0));
        assertEquals("请按要求填写“技能族”。", form.getTipNotifications().get(0));

        client.setValue(form, "skill_family", material);
        client.setValue(form, "skillname", used, 0);
        client.addRow(form, "entryentity");
        // Row 0 already uses used and s3 has no family, so free is the single candidate for row 1.
        ListShowParameter f7 = client.openF7(form, "skillname", 1);
        assertEquals(Collections.singletonList(free), client.f7Candidates(f7));
    }

    /**
     * Stores a config of the material family with the given number and enable flag, bypassing the
     * form and its checks.
     */
    private Object storeConfig(String number, String enable) {
        return save(CFG, "number", number, "skill_family", material, "enable", enable);
    }

    @Test
    void enablingAsksAndLeavesOnlyTheNewConfigOfTheFamilyEnabled() {
        Object old = storeConfig("old", "1");
        Object added = storeConfig("new", "0");

        FormView unsaved = client.openForm(CFG);
        // Enable on a form that was never saved is refused with a save-first message.
        client.click(unsaved, "bar_enable");
        assertEquals("请先保存单据。", unsaved.getMessages().get(0));

        FormView form = client.openForm(CFG, added);
        client.click(form, "bar_enable");
        assertEquals(ASK, form.getPendingConfirm().getMessage());
        // Nothing is stored until the confirm is answered, and declining leaves old as the enabled
        // config.
        assertEquals("0", enableOf(added));
        client.answer(form, false);
        assertEquals("1", enableOf(old));
        client.click(form, "bar_enable");
        // Accepting enables the opened config and disables the other config of the same family.
        client.answer(form, true);
        assertEquals("1", enableOf(added));
        assertEquals("0", enableOf(old));

        // from the list: one row at a time, then the same question
        ListView list = client.openList(CFG);
        // Two selected rows are refused outright; enabling from the list works on exactly one row.
        client.selectRows(list, old, added);
        client.operate(list, "enable");
        assertEquals("只能选择一条结果配置进行启用。", list.getMessages().get(0));
        client.selectRows(list, old);
        client.operate(list, "enable");
        assertEquals(ASK, list.getPendingConfirm().getMessage());
        // Accepting from the list swaps the flags back: old is enabled and added disabled.
        client.answer(list, true);
        assertEquals("1", enableOf(old));
        assertEquals("0", enableOf(added));
    }
}
