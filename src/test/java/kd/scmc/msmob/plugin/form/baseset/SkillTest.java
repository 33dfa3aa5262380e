/*
 * Tests the skill edit form, list and save check, and the skill family form, through the test
 * client over a store emptied before each test. The static save helper stores fixtures directly,
 * and ScanResultConfigTest shares it. The tests then open forms and lists and check field locking,
 * list order, and a save refused because a result config references the family being removed.
 */
package kd.scmc.msmob.plugin.form.baseset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * J9: skills (msmob_skill: edit form, list, save validator) and J10: skill families
 * (msmob_skill_family).
 */
class SkillTest {
    private static final String SKILL = "msmob_skill";

    @BeforeEach
    void emptyDatabase() {
        DataStore.clear();
    }

    /**
     * Builds a new object of the entity from alternating field key and value arguments, saves it
     * and returns its primary key; an odd number of arguments ends in an index error when the last
     * key looks for its value.
     */
    static Object save(String entity, Object... fieldValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        // Steps by two, with i as the key and i + 1 as its value; ("number", "s1", "name", "sys")
        // sets number to s1 and name to sys.
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj.getPkValue();
    }

    @Test
    void systemSkillIsLockedAndListIsNewestFirst() {
        // The list must come out newest first: own, then middle (created at 2000 ms), then system
        // (created at 1000 ms).
        Object system = save(SKILL, "number", "s1", "name", "sys", "issystem", true, "createtime", new Date(1000L));
        Object middle = save(SKILL, "number", "s2", "name", "mid", "createtime", new Date(2000L));
        Client client = new Client();

        FormView form = client.openForm(SKILL, system);
        // On a system skill, name, number and plugin class path are each locked.
        for (String key : new String[]{"name", "number", "plugin_classpath"}) {
            assertFalse(form.isEnabled(key), key);
        }
        FormView created = client.openForm(SKILL);
        assertTrue(created.isEnabled("plugin_classpath"), "a new skill");
        client.setValue(created, "number", "s3");
        client.setValue(created, "name", "own");
        client.click(created, "bar_save");
        Object own = created.getModel().getValue("id");
        assertTrue(client.openForm(SKILL, own).isEnabled("name"));

        assertEquals(Arrays.asList(own, middle, system), client.openList(SKILL).getRows());
    }

    @Test
    void familyUsedByAResultConfigOfTheSkillCannotBeUnticked() {
        Object scan = save("msmob_skill_family", "number", "material", "name", "物料");
        Object bill = save("msmob_skill_family", "number", "bill", "name", "单据");
        // The skill belongs to both families, but the config below uses it only under scan.
        Object skill = save(SKILL, "number", "s1", "name", "查询", "mulskillfamily", new Object[]{scan, bill});
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("msmob_scan_result_cfg");
        config.set("skill_family", scan);
        config.getDynamicObjectCollection("entryentity").addNew().set("skillname", skill);
        SaveServiceHelper.save(new DynamicObject[]{config});
        Client client = new Client();

        FormView form = client.openForm(SKILL, skill);
        // Unticking scan, which this skill's result config uses, must be refused, and the stored
        // families stay as both.
        client.setValue(form, "mulskillfamily", new Object[]{bill});
        client.click(form, "bar_save");
        assertEquals("物料技能族存在引用，不可取消勾选。", form.getMessages().get(0));
        assertEquals(Arrays.asList(scan, bill), familiesOf(skill));

        // a family no result config of this skill uses can go
        client.setValue(form, "mulskillfamily", new Object[]{scan});
        client.click(form, "bar_save");
        // Index 1 is the result of this second save, which succeeds.
        assertTrue(form.getOperationResults().get(1).isSuccess());
        assertEquals(Arrays.asList(scan), familiesOf(skill));
    }

    /**
     * Ids of the families on the skill's multi-select base data field, in stored order.
     */
    private static List<Object> familiesOf(Object skill) {
        return BusinessDataServiceHelper.loadSingle(skill, SKILL).getDynamicObjectCollection("mulskillfamily")
                .stream().map(row -> row.get("fbasedataid_id")).collect(Collectors.toList());
    }

    @Test
    void presetFamilyLocksItsBaseInfo() {
        Object preset = save("msmob_skill_family", "number", "material", "issyspreset", true);
        Client client = new Client();
        // A preset family locks its base info field set, while a new family leaves it open.
        assertFalse(client.openForm("msmob_skill_family", preset).isEnabled("fs_baseinfo"));
        assertTrue(client.openForm("msmob_skill_family").isEnabled("fs_baseinfo"));
    }
}
