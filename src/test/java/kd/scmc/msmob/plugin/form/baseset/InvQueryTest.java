package kd.scmc.msmob.plugin.form.baseset;

import static java.util.Arrays.asList;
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

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.store.DataStore;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.msmob.pojo.InvQueryConfig;
import kd.scmc.msmob.pojo.InvQueryFieldMappingRelation;

/**
 * J18: the mobile inventory query, opened from a bill page's inventory-query button.
 */
class InvQueryTest {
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
    void storeStock() {
        DataStore.clear();
        org = save("bos_org", "number", "O1", "name", "库存组织一");
        otherOrg = save("bos_org", "number", "O2", "name", "库存组织二");
        Object user = save("bos_user", "number", "U1", "name", "张三");
        save("perm_userorg", "user", user, "org", org);
        screw = save("bd_material", "number", "M1", "name", "螺丝");
        nut = save("bd_material", "number", "M2", "name", "螺母");
        l1 = save("bd_location", "number", "L1", "name", "一号仓位");
        l2 = save("bd_location", "number", "L2", "name", "二号仓位");
        DynamicObject wh = BusinessDataServiceHelper.newDynamicObject("bd_warehouse");
        wh.set("number", "W1");
        wh.set("name", "一号仓");
        wh.getDynamicObjectCollection("entryentity").addNew().set("location", l1);
        wh.getDynamicObjectCollection("entryentity").addNew().set("location", l2);
        SaveServiceHelper.save(new DynamicObject[]{wh});
        w1 = wh.getPkValue();
        w2 = save("bd_warehouse", "number", "W2", "name", "二号仓");
        Object w3 = save("bd_warehouse", "number", "W3", "name", "三号仓");
        save("im_warehousesetup", "org", org, "warehouse", w1, "startstatus", "B");
        save("im_warehousesetup", "org", org, "warehouse", w2, "startstatus", "B");
        save("im_warehousesetup", "org", otherOrg, "warehouse", w3, "startstatus", "B");
        client = new Client((Long) user, (Long) org);
    }

    private static InvQueryFieldMappingRelation mapping(String pcKey, String key, boolean filter) {
        InvQueryFieldMappingRelation m = new InvQueryFieldMappingRelation();
        m.setPcFieldKey(pcKey);
        m.setInvFilterFieldKey(key);
        m.setRealBalFieldKey(key);
        m.setFilter(filter);
        return m;
    }

    /** The caller's page on a stored sales out bill whose first row is the screw in W1. */
    private FormView caller() {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("imtest_saloutbill");
        bill.set("billno", "SO-1");
        bill.set("org", org);
        DynamicObject row = bill.getDynamicObjectCollection("billentry").addNew();
        row.set("material", screw);
        row.set("warehouse", w1);
        SaveServiceHelper.save(new DynamicObject[]{bill});
        InvQueryConfig config = new InvQueryConfig();
        config.setInvQueryFieldMappingRelations(asList(mapping("org", "org", true),
                mapping("billentry.material", "material", true), mapping("billentry.warehouse", "warehouse", true),
                mapping("billentry.location", "location", true), mapping("billentry.lot", "lot", false)));
        Map<String, Object> params = new HashMap<>();
        params.put("isEditable", true);
        params.put("isSubEntry", false);
        params.put("srcFilterFrom", "mob_bizbill");
        params.put("invQueryItemKey", "scmcinvquery");
        params.put("invQueryConfig", SerializationUtils.toJsonString(config));
        params.put("pcEntityKey", "imtest_saloutbill");
        params.put("datasource", "[" + DataEntitySerializer.serializerToString(bill, new DataEntitySerializerOption()) + "]");
        params.put("mobFormKeyOfMainPage", "mobtest_invquerycaller");
        params.put("currMainEntryRowIndex", "0");
        return client.openForm("mobtest_invquerycaller", null, params);
    }

    private FormView condition(FormView caller) {
        client.click(caller, "scmcinvquery");
        return caller.getShownForms().get(caller.getShownForms().size() - 1);
    }

    private static Object pk(Object value) {
        return value == null ? null : ((DynamicObject) value).getPkValue();
    }

    @Test
    void conditionPage() {
        FormView caller = caller();
        FormView condition = condition(caller);
        assertEquals(org, pk(condition.getModel().getValue("org")));
        assertEquals(screw, pk(condition.getModel().getValue("material")));
        assertEquals(w1, pk(condition.getModel().getValue("warehouse")));
        assertTrue(condition.isVisible("warehouse"));
        assertFalse(condition.isVisible("lot"));
        assertEquals(asList(w1, w2), client.f7Candidates(client.openF7(condition, "warehouse", -1)));
        assertEquals(asList(l1, l2), client.f7Candidates(client.openF7(condition, "location", -1)));
        client.setValue(condition, "warehouse", null);
        assertNull(client.openF7(condition, "location", -1));
        assertEquals(asList("请先选择仓库信息。"), condition.getErrorNotifications());
    }

    @Test
    void queryNeedsAnOrgThatTheUserMayQuery() {
        FormView condition = condition(caller());
        client.setValue(condition, "org", null);
        client.click(condition, "query");
        assertTrue(condition.getShownForms().isEmpty());
        assertTrue(condition.getErrorNotifications().isEmpty());

        client.setValue(condition, "org", otherOrg);
        client.click(condition, "query");
        assertTrue(condition.getShownForms().isEmpty());
        assertEquals(asList("您没有即时库存余额表的查询权限，请检查。"), condition.getErrorNotifications());
    }
}
