/*
 * Checks the validators of the data-source config on save, sync, submit and delete, through the
 * test client over a store emptied before each test. storeConfig saves a config directly with no
 * validators, for a fixed mobile bill and PC bill and one TextProp row, so a test can open it and
 * start an operation. lastMessage gives the newest message the form shows, or null when there is
 * none. The tests cover an empty mapping, a mobile form whose metadata is deleted while its config
 * is open, a max-length mismatch on submit and a refused delete of a preset.
 */
package kd.scmc.msmob.plugin.op.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * J12: the validators the metadata registers on save, submit, delete and sync of mob_datasourceconfig.
 */
class DataSourceConfigValidatorsTest {
    private static final String FORM = "mob_datasourceconfig";

    @BeforeEach
    void emptyDatabase() {
        DataStore.clear();
    }

    /** A config of the test mobile bill and PC bill with one row {mobile key, type, max length, PC ...}. */
    private static DynamicObject storeConfig(boolean sysPreset, String mobKey, String pcKey, int mobMax, int pcMax) {
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject(FORM);
        config.set("mobform", "mobtest_purinbill");
        config.set("pcentityobject", "imtest_purinbill");
        config.set("issyspreset", sysPreset);
        DynamicObject row = config.getDynamicObjectCollection("entryentity").addNew();
        row.set("mobfieldkey", mobKey);
        row.set("mobfieldtype", "TextProp");
        row.set("mobfieldmaxlen", mobMax);
        row.set("pcfieldkey", pcKey);
        row.set("pcfieldtype", "TextProp");
        row.set("pcfieldmaxlen", pcMax);
        SaveServiceHelper.save(new DynamicObject[]{config});
        return config;
    }

    private static String lastMessage(FormView form) {
        // Only the newest message is checked, since each click can add to the earlier ones.
        return form.getMessages().isEmpty() ? null : form.getMessages().get(form.getMessages().size() - 1);
    }

    @Test
    void saveAndSyncRefuseAnEmptyMappingAndAFormWhoseMetadataIsGone() {
        Client client = new Client();
        FormView form = client.openForm(FORM);
        client.pickF7(form, "mobform", "mobtest_purinbill");
        client.pickF7(form, "pcentityobject", "imtest_purinbill");
        // Deleting the only entry row leaves the mapping empty.
        client.deleteRow(form, "entryentity", 0);
        // Sync on an unsaved config reports both the need to save first and the empty mapping,
        // with a blank line between them.
        client.click(form, "bar_sync");
        assertEquals("请先保存移动表单“mobtest_purinbill”的数据源配置再进行数据同步操作。\n\n"
                + "数据源配置的“字段映射关系”分录数据不能为空，请检查。\n", lastMessage(form));
        client.click(form, "bar_save");
        assertEquals("数据源配置的“字段映射关系”分录数据不能为空，请检查。", lastMessage(form));
        // The refused save stored nothing for the mobile form.
        assertFalse(QueryServiceHelper.exists(FORM, new kd.bos.orm.query.QFilter("mobform", "=", "mobtest_purinbill").toArray()));

        // the mobile form is deleted while its config is open
        DynamicObject stored = storeConfig(false, "billno", "billno", 30, 30);
        FormView open = client.openForm(FORM, stored.getPkValue());
        // Deleting the mobile form's metadata after the config was opened makes the next save fail
        // on the missing page.
        DeleteServiceHelper.delete("bos_formmeta", new Object[]{"mobtest_purinbill"});
        client.click(open, "bar_save");
        assertEquals("页面元数据“mobtest_purinbill”不存在，可能已经被删除，请检查。", lastMessage(open));
    }

    @Test
    void submitRefusesALengthMismatchAndDeleteASystemPresetConfig() {
        Client client = new Client();
        DynamicObject config = storeConfig(true, "remark", "remark", 100, 255);
        FormView form = client.openForm(FORM, config.getPkValue());
        // The message names the PC field's max length, 255, together with row 1 and the mobile
        // field to change.
        client.click(form, "bar_submit");
        assertEquals("移动表单文本字段“remark”与PC端实体文本字段“remark”的“最大长度[255]”不一致，请修改移动表单“mobtest_purinbill”"
                + "的“字段映射关系”第“1”行移动表单文本字段“remark”的“最大长度”。", lastMessage(form));
        // The refused submit leaves the status at A.
        assertEquals("A", form.getModel().getValue("status"));
        // The stored config is preset, so delete is refused and the config remains.
        client.click(form, "bar_del");
        assertEquals("系统预设的数据源配置不允许删除。", lastMessage(form));
        assertTrue(QueryServiceHelper.exists(FORM, config.getPkValue()));
    }
}
