/*
 * Checks the submit and delete operations of the inventory-query field-map config through the test
 * client over a store emptied before each test. Submit runs on forms that config builds, each with
 * a mobile form key, the query operation type and one entry row. Delete runs from the list on a
 * preset config and a plain one together. The tests assert the messages of refused submits, and
 * that a mixed delete removes only the config that is not preset.
 */
package kd.scmc.msmob.plugin.op.invqueryfieldmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * J13: the submit and delete operations of the inventory-query field-map config
 * (msmob_invqueryfieldmap) and their validators.
 */
class InvQueryFieldMapConfigOpTest {
    private static final String ENTITY = "msmob_invqueryfieldmap";

    private Client client;

    @BeforeEach
    void emptyDatabase() {
        DataStore.clear();
        client = new Client();
    }

    /** A form on a new config of the mobile form with one entry row of these values. */
    private FormView config(String mobForm, Object... rowValues) {
        FormView form = client.openForm(ENTITY);
        client.setValue(form, "mobform", mobForm);
        client.setValue(form, "invqueryoptype", "mobinvquery");
        client.addRow(form, "entryentity");
        // Values go to row 0 as key, value pairs; an odd count ends in an index error.
        for (int i = 0; i < rowValues.length; i += 2) {
            client.setValue(form, (String) rowValues[i], rowValues[i + 1], 0);
        }
        return form;
    }

    @Test
    void submitNeedsTheMobileFieldOfAFilterRowAndMatchingTypes() {
        // A filter row with an inventory field but no mobile field fails, and the message names
        // row 1, the field and the mobile form.
        OperationResult noField = client.operate(config("mobim_invquerybill", "isfilter", true,
                "invfilterfieldkey", "material"), "submit");
        assertFalse(noField.isSuccess());
        assertEquals("第1行的即时库存筛选字段“material”已启用“参与筛选”，请单击维护移动表单“mobim_invquerybill”的字段名称维护字段信息。\n",
                noField.getMessage());

        // An empty mobile form key fails submit on missing page metadata, with the key shown as
        // empty quotes.
        OperationResult noForm = client.operate(config("", "isfilter", false), "submit");
        assertEquals("页面元数据“”不存在，可能已经被删除，请检查。", noForm.getMessage());

        // Keys match, but the types differ: TextProp on the mobile side against DecimalProp on the
        // inventory side. The last element is the inventory type.
        Object[] row = {"isfilter", true, "mobfieldname", "物料", "mobfieldkey", "materialf",
            "invfilterfieldkey", "material", "mobfieldtype", "TextProp", "invfilterfieldtype", "DecimalProp"};
        OperationResult wrongType = client.operate(config("mobim_invquerybill", row), "submit");
        assertTrue(wrongType.getMessage().startsWith("移动表单字段“materialf”与“库存查询条件-msmob_invquerycondition”字段“material”的类型不一致"));

        // Setting the inventory type to MuliLangTextProp is accepted against TextProp, and submit
        // succeeds.
        row[row.length - 1] = "MuliLangTextProp";
        FormView ok = config("mobim_invquerybill", row);
        assertTrue(client.operate(ok, "submit").isSuccess());
    }

    @Test
    void systemPresetConfigCannotBeDeleted() {
        DynamicObject preset = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        preset.set("issyspreset", true);
        DynamicObject own = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        SaveServiceHelper.save(new DynamicObject[]{preset, own});

        ListView list = client.openList(ENTITY);
        client.selectRows(list, preset.getPkValue(), own.getPkValue());
        OperationResult result = client.operate(list, "delete");
        assertEquals("系统预设的库存查询字段映射配置不允许删除。", result.getMessage());
        // The delete reports the preset refusal and still removes own, so only own's id is among
        // the successes.
        assertEquals(Collections.singletonList(own.getPkValue()), result.getSuccessPkIds());
        assertTrue(QueryServiceHelper.exists(ENTITY, preset.getPkValue()));
        assertFalse(QueryServiceHelper.exists(ENTITY, own.getPkValue()));
    }
}
