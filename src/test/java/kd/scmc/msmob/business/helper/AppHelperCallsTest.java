/*
 * Checks the helper calls against a data store that is emptied before each test. Each test saves
 * the rows it needs with ScanFixture.save or the save service, and drives the mobile page through
 * a test Client. It then checks what the helper changed: on the page, on the PC bill, or in the
 * values it returned. Saved ids, bills and configs therefore never carry over from one test to the
 * next.
 */
package kd.scmc.msmob.business.helper;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static kd.scmc.msmob.business.helper.ScanFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.store.DataStore;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.msmob.pojo.ChangedField;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;

/**
 * J29: the helper calls this product offers other apps, on the test's PC bill imtest_otherinbill
 * and the mobile page mobtest_otherinbill mapped onto it.
 */
class AppHelperCallsTest {
    /**
     * PC bill key; the mapping config and the number lookups use it.
     */
    private static final String PC = "imtest_otherinbill";
    private static final String MOB = "mobtest_otherinbill";

    @BeforeEach
    void emptyDatabase() {
        // Without this, bills saved by one test would make number lookups in another test find
        // extra matches.
        DataStore.clear();
    }

    /** A mobile page whose entry rows hold these quantities. */
    private static FormView page(Client client, int... qtys) {
        // Each call opens a fresh page, so two pages in one test do not share rows.
        FormView page = client.openForm(MOB);
        for (int qty : qtys) {
            // addRow returns the new row's index, which setValue uses to target that row; for the
            // quantities -5 and 3 the indexes are 0 and 1.
            int row = client.addRow(page, "entryentity");
            client.setValue(page, "qty", new BigDecimal(qty), row);
        }
        return page;
    }

    private static Object scheme(String direction) {
        // A null direction saves no receive/issue type at all; any other value saves a type whose
        // bizdirection is that value.
        Object type = direction == null ? null : save("im_transceivertype", "number", "T" + direction, "bizdirection", direction);
        // The number is "S" plus the direction, so a null direction gives the number "Snull".
        return save("im_invscheme", "number", "S" + direction, "transceivertype", type);
    }

    /** Colours billno and the rows' material and qty by the page's scheme, qty made positive on a negative bill. */
    private static void colour(FormView page) {
        // The scheme is read from the page, so each call uses whichever scheme was set last.
        InverseBillHelper.handleInverseColumn(page, (DynamicObject) page.getModel().getValue("invscheme"),
                new HashSet<>(asList("billno")), new HashSet<>(asList("material", "qty")), new HashSet<>(asList("qty")));
    }

    @Test
    void inverseBillColoursAndFlipsItsRows() {
        Client client = new Client();
        FormView page = page(client, -5, 3);
        // Direction 1 makes this bill the negative case checked below.
        client.setValue(page, "invscheme", scheme("1"));
        colour(page);
        // The header colour reaches the client as the first queued action: its name, then the
        // field key paired with a font-colour map.
        Object[] action = page.getClientViewProxy().getActions().get(0);
        assertEquals("updateControlMetadata", action[0]);
        assertEquals(asList("billno", singletonMap("fc", "#ff0000")), action[1]);
        CardEntry card = page.getControl("entryentity");
        // Row colours are stored on the card entry as custom properties per field and row; here
        // the qty of row 1 is red.
        assertEquals(singletonMap("qty", singletonMap("fc", "#ff0000")), card.getCustomProperties("qty", 1));
        // -5 becomes 5 and 3 stays 3: only a negative quantity changes, and only in sign.
        assertEquals(asList(new BigDecimal(5), new BigDecimal(3)),
                asList(page.getModel().getValue("qty", 0), page.getModel().getValue("qty", 1)));

        // a positive bill: grey header, orange rows, quantities kept
        FormView positive = page(client, -5, 3);
        client.setValue(positive, "invscheme", scheme("0"));
        colour(positive);
        // Direction 0 colours billno #212121 instead of red.
        assertEquals(asList("billno", singletonMap("fc", "#212121")), positive.getClientViewProxy().getActions().get(0)[1]);
        card = positive.getControl("entryentity");
        assertEquals(singletonMap("material", singletonMap("fc", "#ff991c")), card.getCustomProperties("material", 0));
        // On a positive bill, row 0 keeps its -5.
        assertEquals(new BigDecimal(-5), positive.getModel().getValue("qty", 0));

        // a scheme without a receive/issue type, then a type without a direction
        client.setValue(positive, "invscheme", scheme(null));
        // scheme(null) saved no receive/issue type, which gives the first message.
        assertEquals("当前库存事务未配置收发类型，请联系管理员配置。",
                assertThrows(KDBizException.class, () -> colour(positive)).getMessage());
        // A type exists now but its direction is empty, which gives the second message.
        client.setValue(positive, "invscheme", scheme(""));
        assertEquals("请配置当前库存事务的“收发类型”的业务方向。",
                assertThrows(KDBizException.class, () -> colour(positive)).getMessage());
    }

    @Test
    void recalculationLeavesOutRowsMarkedForDeletion() {
        // Four changed fields in the JSON shape the client sends, each naming a key, a property
        // type and a row index.
        List<ChangedField> fields = BillCalculateHelper.buildCalPropList("[{\"key\":\"qty\",\"propType\":1,\"rowIndex\":0},"
                + "{\"key\":\"qty\",\"propType\":1,\"rowIndex\":1},{\"key\":\"price\",\"propType\":1,\"rowIndex\":2},"
                + "{\"key\":\"amount\",\"propType\":1,\"rowIndex\":3}]");
        Map<String, List<Integer>> toDelete = new HashMap<>();
        // Rows 1 and 3 of billentry are marked; the subentryentity list belongs to another entry,
        // so it must not remove any billentry field.
        toDelete.put("billentry", asList(1, 3));
        toDelete.put("subentryentity", asList(0));
        OperateOption option = OperateOption.create();
        // The variable name ends in the bill id 100, so only bill 100 finds these marks.
        option.setVariableValue("toDelPcEntryRowMap_100", SerializationUtils.toJsonString(toDelete));

        // another bill's rows leave the fields as they are
        assertEquals(4, BillCalculateHelper.getDestMentryChangedFields(fields, 200L, "billentry", option).size());
        List<ChangedField> kept = BillCalculateHelper.getDestMentryChangedFields(fields, 100L, "billentry", option);
        // The list is filtered in place: the same list object comes back.
        assertSame(fields, kept);
        List<String> left = new ArrayList<>();
        kept.forEach(f -> left.add(f.getKey() + "@" + f.getRowIndex()));
        // qty@1 and amount@3 sit on marked rows and are removed; price@2 stays because row 2 is
        // not marked.
        assertEquals(asList("qty@0", "price@2"), left);
        // Empty text gives an empty list rather than an error.
        assertEquals(0, BillCalculateHelper.buildCalPropList("").size());
    }

    @Test
    void billStatusAndIdByNumberWithinPermittedOrgs() {
        long orgA = (Long) save("bos_org", "number", "A", "name", "A");
        long orgB = (Long) save("bos_org", "number", "B", "name", "B");
        long user = (Long) save("bos_user", "number", "u1", "name", "u1");
        // The user is granted org A only, so lookups under org B find nothing.
        save("perm_userorg", "user", user, "org", orgA);
        Object first = save(PC, "billno", "QT-1", "billstatus", "C", "org", orgA);
        save(PC, "billno", "QT-2", "billstatus", "A", "org", orgA);
        // Same number, but in org B with status B; it must not be mixed up with org A's QT-1.
        save(PC, "billno", "QT-1", "billstatus", "B", "org", orgB);
        save(PC, "billno", "QT-3", "billstatus", "A", "org", orgA);
        // Two bills in org A share QT-3, the ambiguous case checked below.
        save(PC, "billno", "QT-3", "billstatus", "B", "org", orgA);
        // Built only for its effect of making u1, in org A, the current user whose permitted orgs
        // the lookups check.
        new Client(user, orgA);

        assertEquals("C", HandleSkillHelper.getBillStatus(orgA, PC, "QT-1"));
        // The id comes back as text, the string form of the saved primary key.
        assertEquals(first.toString(), HandleSkillHelper.getBillId(orgA, PC, "QT-1"));
        assertEquals("A", HandleSkillHelper.getBillStatus(orgA, PC, "QT-2"));
        // an org the user may not see, and a number two bills share
        assertNull(HandleSkillHelper.getBillStatus(orgB, PC, "QT-1"));
        // Two matches give null rather than one of them.
        assertNull(HandleSkillHelper.getBillId(orgA, PC, "QT-3"));
        KDBizException e = assertThrows(KDBizException.class, () -> HandleSkillHelper.getBillId(orgA, "imtest_none", "QT-1"));
        assertEquals("单据类型“imtest_none”不存在，可能已经被删除，请检查。", e.getMessage());
    }

    @Test
    void customControlDataMergesIntoItsClientState() {
        FormView page = new Client().openForm(MOB);
        Map<String, Object> data = new HashMap<>();
        data.put("title", "入库");
        data.put("count", 2);
        // With no view state stored yet, the control keeps the very map it was given.
        CustomCtrlPropHelper.setCustomCtrlProp(page, "summary", data);
        CustomControl control = page.getControl("summary");
        assertSame(data, control.getData());

        Map<String, Object> state = new HashMap<>();
        state.put("count", 1);
        state.put("color", "red");
        // Stored under the control's key; the next call reads it back.
        page.getClientViewProxy().setViewState("summary", state);
        // On a shared key the new data wins (count stays 2), and keys found only in the state
        // (color) are added.
        CustomCtrlPropHelper.setCustomCtrlProp(page, "summary", data);
        Map<String, Object> merged = new HashMap<>(data);
        merged.put("color", "red");
        assertEquals(merged, control.getData());
    }

    /** A stored PC bill with one material row per quantity and one cost row. */
    private static DynamicObject pcBill(Object material, int... qtys) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(PC);
        bill.set("billno", "QT-9");
        bill.set("remark", "old");
        for (int qty : qtys) {
            DynamicObject row = bill.getDynamicObjectCollection("billentry").addNew();
            row.set("material", material);
            row.set("qty", new BigDecimal(qty));
        }
        // One cost row with amount 1; the test later overwrites it with 7.
        bill.getDynamicObjectCollection("costentry").addNew().set("amount", BigDecimal.ONE);
        // Saving gives each row a primary key, which the mobile rows refer to through mobentryid.
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return bill;
    }

    /** The enabled, audited config mapping mobtest_otherinbill's fields onto imtest_otherinbill. */
    private static DataSourceConfig mapping() {
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("mob_datasourceconfig");
        config.set("mobform", MOB);
        config.set("pcentityobject", PC);
        config.set("enable", "1");
        config.set("status", "C");
        // Pairs of mobile key and PC key; a PC key with a dot names an entry and its field, so qty
        // maps into billentry and amount into costentry.
        String[] pairs = {"remark", "remark", "org", "org", "material", "billentry.material", "qty", "billentry.qty",
            "amount", "costentry.amount"};
        for (int i = 0; i < pairs.length; i += 2) {
            DynamicObject row = config.getDynamicObjectCollection("entryentity").addNew();
            row.set("mobfieldkey", pairs[i]);
            row.set("pcfieldkey", pairs[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{config});
        // Reads the config back through the service, so the helper gets the config in the same
        // form it would in use.
        return new DataSourceConfigServiceImpl().getDataSourceConfig(MOB);
    }

    @Test
    void mobilePageDataGoesOntoItsPcBill() {
        Object m1 = save("bd_material", "number", "M1", "name", "M1");
        Object m2 = save("bd_material", "number", "M2", "name", "M2");
        // Two material rows with m1 and quantities 1 and 2, in that order.
        DynamicObject stored = pcBill(m1, 1, 2);
        DynamicObjectCollection pcRows = stored.getDynamicObjectCollection("billentry");
        DataSourceConfig config = mapping();
        Client client = new Client();
        // mobile rows 0 and 1 stand for the material rows in reverse order, row 2 for the cost row
        FormView page = page(client, 20, 10, 0);
        client.setValue(page, "billid", stored.getPkValue());
        client.setValue(page, "remark", "new");
        Object org = save("bos_org", "number", "A", "name", "A");
        client.setValue(page, "org", org);
        // mobentryid links a mobile row to a PC row by primary key; here mobile row 0 points at PC
        // row 1.
        client.setValue(page, "mobentryid", pcRows.get(1).getPkValue(), 0);
        client.setValue(page, "mobentryid", pcRows.get(0).getPkValue(), 1);
        client.setValue(page, "material", m2, 0);
        client.setValue(page, "material", m1, 1);
        client.setValue(page, "mobentryid", stored.getDynamicObjectCollection("costentry").get(0).getPkValue(), 2);
        client.setValue(page, "amount", new BigDecimal(7), 2);

        DynamicObject pc = Mob2PcEntityTranslatorHelper.getPcEntity(page.getModel().getDataEntity(true), config,
                OperateOption.create());
        // The header remark "old" is replaced by the page's "new".
        assertEquals("new", pc.getString("remark"));
        assertEquals(org, pc.getDynamicObject("org").getPkValue());
        DynamicObjectCollection rows = pc.getDynamicObjectCollection("billentry");
        // Two rows, not three: mobile row 2 points at the cost row, so it adds no billentry row.
        assertEquals(2, rows.size());
        // Rows are matched by id, not by position: PC row 0 (quantity 1) takes mobile row 1's 10
        // and m1, and PC row 1 takes 20 and m2.
        assertEquals(asList(new BigDecimal(10), new BigDecimal(20)), asList(rows.get(0).get("qty"), rows.get(1).get("qty")));
        assertEquals(asList(m1, m2), asList(rows.get(0).getDynamicObject("material").getPkValue(),
                rows.get(1).getDynamicObject("material").getPkValue()));
        DynamicObjectCollection costs = pc.getDynamicObjectCollection("costentry");
        assertEquals(1, costs.size());
        // The cost row's amount 1 is replaced by the 7 from mobile row 2.
        assertEquals(new BigDecimal(7), costs.get(0).get("amount"));

        // a PC bill no longer stored
        client.setValue(page, "billid", 1L);
        KDBizException e = assertThrows(KDBizException.class, () -> Mob2PcEntityTranslatorHelper.getPcEntity(
                page.getModel().getDataEntity(true), config, OperateOption.create()));
        assertEquals("数据已不存在，请刷新页面。", e.getMessage());
    }

    @Test
    void unsavedPushedBillTakesTheMobileEntryIds() {
        Client client = new Client();
        FormView page = page(client, 1, 2);
        client.setValue(page, "mobentryid", 501L, 0);
        client.setValue(page, "mobentryid", 502L, 1);
        DynamicObject pushed = BusinessDataServiceHelper.newDynamicObject(PC);
        pushed.getDynamicObjectCollection("billentry").addNew();
        pushed.getDynamicObjectCollection("billentry").addNew();
        OperateOption option = OperateOption.create();
        // Marks the pushed bill as not saved, the case in which its rows take their ids from the
        // mobile rows.
        option.setVariableValue("convertResult", "{}");
        option.setVariableValue("isPushSaved", "false");
        // Names the PC entry whose rows receive the ids.
        option.setVariableValue("entryentity", "billentry");

        Mob2PcEntityTranslatorHelper.setPushBillEntryId(page.getModel().getDataEntity(true), option, pushed);
        DynamicObjectCollection rows = pushed.getDynamicObjectCollection("billentry");
        // Matched by position: PC row 0 gets mobile row 0's 501, and PC row 1 gets 502.
        assertEquals(asList(501L, 502L), asList(rows.get(0).getPkValue(), rows.get(1).getPkValue()));

        // a mobile row added after the push has no PC row yet
        client.setValue(page, "mobentryid", 503L, client.addRow(page, "entryentity"));
        Mob2PcEntityTranslatorHelper.setPushBillEntryId(page.getModel().getDataEntity(true), option, pushed);
        // The third mobile row has no PC row to go to, so the row count stays 2.
        assertEquals(2, rows.size());
    }
}
