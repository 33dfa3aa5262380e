/*
 * Runs the OrderApp pages through a test client against stored mvtest_order rows. The tests cover
 * list search, paging and row click; detail deletes, edits and save; refusal without permission;
 * and the entry page's stepping and write-back. setUp empties the store and stores a user holding
 * a permission item on mvtest_order, an attachment, a unit and three orders, only the first of
 * which has lines. It then opens the client as that user. Assertions follow data from stored rows
 * through the open-API urls named in OrderApp to page controls, and back on save.
 */
package kd.scmc.msmob.mvccore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Html;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** J28: an app's list, detail and entry pages built on mvccore, over the open APIs of its stored orders. */
class OpenApiPagesTest {
    private Client client;
    /**
     * Keys kept from setUp: the first order, the attachment every order references, and the unit
     * later picked on a line.
     */
    private long first;
    private long file;
    private long unit;

    @BeforeEach
    void setUp() {
        DataStore.clear();
        long user = save("bos_user", "number", "u1", "name", "张三").getLong("id");
        // Grants the first user this permission item on mvtest_order. The refusal test uses a
        // second user who has none.
        save("perm_userpermitem", "user", user, "entity", "mvtest_order", "permitem", "47150e89000000ac");
        file = save("bd_attachment", "name", "合同.pdf").getLong("id");
        unit = save("bd_measureunits", "number", "pcs", "name", "个").getLong("id");
        // Only SO-001 has lines, given as material/quantity pairs: 螺丝 with 2 and 螺母 with 3.
        first = order("SO-001", "C", "螺丝", 2, "螺母", 3).getLong("id");
        // The three orders take statuses C, A and B, so the cards show different label styles.
        order("SO-002", "A");
        order("SO-003", "B");
        client = new Client(user, 1L);
    }

    @Test
    void listSearchesPagesAndOpensTheClickedOrder() {
        FormView list = client.openForm("mvtest_orderlist_m");
        assertEquals(Arrays.asList("SO-001", "SO-002", "SO-003"), column(list, "orders", "billno"));
        CardEntry cards = list.getControl("orders");
        // both labels of a card keep their text
        assertEquals(JSON.parseObject("{statuslabel:{text:'已审核',fc:'#00AA00',borc:'#00AA00'},prioritylabel:{text:'加急'}}"),
                cards.getCustomProperties("orders", 0));

        // The card at index 2 is SO-003, whose status B brings B's color.
        client.pagerClick(list, "orders", 2);
        assertEquals(JSON.parseObject("{statuslabel:{text:'已提交',fc:'#FF9900',borc:'#FF9900'},prioritylabel:{text:'加急'}}"),
                cards.getCustomProperties("orders", 2));

        // ListPlugin wraps the text as *text* for the API. 999 matches nothing, and 002 matches
        // SO-002 as part of its number.
        client.mobileSearch(list, "search", "999");
        assertEquals(Collections.emptyList(), column(list, "orders", "billno"));
        client.mobileSearch(list, "search", "002");
        assertEquals(Collections.singletonList("SO-002"), column(list, "orders", "billno"));

        // Row 0 of the filtered list is SO-002, which the row-click listener opens in
        // mvtest_order_m by its id.
        client.clickRow(list, "orders", 0);
        assertEquals("SO-002", list.getShownForms().get(0).getModel().getValue("billno"));
    }

    @Test
    void detailShowsTheOrderAndSavesEditsThroughTheOpenApi() {
        FormView detail = detail(first);
        assertEquals("客户SO-001", detail.getModel().getValue("customer"));
        assertEquals(Arrays.asList("螺丝", "螺母"), column(detail, "entryentity", "material"));
        // On the detail page the status label also gets a solid 1px border of the status color on
        // all four sides.
        assertEquals(JSON.parseObject("{text:'已审核',fc:'#00AA00',s:{b:{b:'1px_solid_#00AA00',l:'1px_solid_#00AA00',"
                + "r:'1px_solid_#00AA00',t:'1px_solid_#00AA00'}}}"), detail.getControlMetadata("statuslabel"));
        assertEquals("<p>SO-001</p>", ((Html) detail.getControl("notehtml")).getConent());
        // The files field holds the attachment stored in setUp, referenced by fbasedataid_id.
        assertEquals(file, ((List<DynamicObject>) detail.getModel().getValue("files")).get(0).getLong("fbasedataid_id"));

        // The confirmed delete removes the current line, 螺丝, and leaves 螺母 as row 0.
        client.click(detail, "deleteline");
        client.answer(detail, true);
        // the last line is refused by the page, and stays in what is saved
        client.click(detail, "deleteline");
        client.answer(detail, true);
        // Edits go to row 0, now the 螺母 line.
        client.setValue(detail, "qty", 9, 0);
        client.pickF7(detail, "unit", unit, 0);
        client.setValue(detail, "remark", "加急");
        // Save runs SaveOp, which sends the page's cached order to the save API. The stored row
        // then shows the remark, the single line, qty 9 and the picked unit.
        client.operate(detail, "save");

        DynamicObject stored = BusinessDataServiceHelper.loadSingle(first, "mvtest_order");
        assertEquals("加急", stored.getString("remark"));
        assertEquals(Collections.singletonList("螺母"), column(stored.getDynamicObjectCollection("entryentity"), "material"));
        // compareTo ignores scale, so 9 equals a stored 9.00.
        assertEquals(0, new BigDecimal(9).compareTo(stored.getDynamicObjectCollection("entryentity").get(0).getBigDecimal("qty")));
        assertEquals(unit, stored.getDynamicObjectCollection("entryentity").get(0).getDynamicObject("unit").getLong("id"));

        // qty 0 fails QtyValidator, whose message numbers lines from 1.
        client.setValue(detail, "qty", 0, 0);
        client.operate(detail, "save");
        assertEquals(Collections.singletonList("第1行：数量必须大于0。"), detail.getMessages());
    }

    @Test
    void detailIsRefusedWithoutViewPermission() {
        // A second user with no permission item on mvtest_order.
        client = new Client(save("bos_user", "number", "u2", "name", "李四").getLong("id"), 1L);
        FormView detail = detail(first);
        assertEquals(Collections.singletonList("无订单的查看权限，请联系管理员。"), detail.getErrorNotifications());
        assertTrue(detail.isClosed());
        // nothing of the order is loaded into the refused page
        assertEquals(0, detail.getModel().getEntryRowCount("entryentity"));
        // The page cache has no API result under API_PAGE_CACHE_KEY, the option SaveOp reads the
        // order from.
        assertNull(detail.getPageCache().getBigObject("API_PAGE_CACHE_KEY"));
    }

    @Test
    void entryPageStepsThroughTheLinesAndWritesBackIntoTheDetail() {
        FormView detail = detail(first);
        // Row 1 is 螺母. Clicking its card opens mvtest_orderline_m on that line.
        client.clickRow(detail, "entryentity", 1);
        FormView line = detail.getShownForms().get(0);
        assertArrayEquals(new Object[]{"SO-001", "螺母"}, new Object[]{line.getModel().getValue("billno"),
            line.getModel().getValue("material")});

        client.click(line, "next");
        // From the last line, next leaves the page where it is and shows this message.
        assertEquals(Collections.singletonList("已经是最后一个。"), line.getMessages());
        client.click(line, "previous");
        assertEquals("螺丝", line.getModel().getValue("material"));
        client.setValue(line, "qty", 5);
        client.close(line);

        // Closing the entry page wrote its edit back: row 0 now has 5 and row 1 keeps 3.
        assertEquals(0, new BigDecimal(5).compareTo((BigDecimal) detail.getModel().getValue("qty", 0)));
        assertEquals(0, new BigDecimal(3).compareTo((BigDecimal) detail.getModel().getValue("qty", 1)));

        // the card's button opens its line too
        client.click(detail, "editline", 1);
        // The page opened by editline is the second shown form, after the one closed earlier.
        assertEquals("螺母", detail.getShownForms().get(1).getModel().getValue("material"));
    }

    private FormView detail(long id) {
        // The id goes in as a custom parameter, which DetailPlugin passes to the load API through
        // addIdParameter.
        return client.openForm("mvtest_order_m", null, Collections.singletonMap("id", id));
    }

    private DynamicObject order(String billno, String status, Object... lines) {
        DynamicObject order = BusinessDataServiceHelper.newDynamicObject("mvtest_order");
        order.set("billno", billno);
        order.set("customer", "客户" + billno);
        order.set("status", status);
        order.set("priority", "2");
        order.set("note", "<p>" + billno + "</p>");
        order.set("files", new Object[]{file});
        // Lines are material/quantity pairs, so an odd count would read past the array.
        for (int i = 0; i < lines.length; i += 2) {
            DynamicObject line = order.getDynamicObjectCollection("entryentity").addNew();
            line.set("material", lines[i]);
            line.set("qty", lines[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{order});
        return order;
    }

    /**
     * Like ScanFixture.save, but returns the object itself so callers can read its generated id.
     */
    private static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj;
    }

    private static List<Object> column(FormView view, String entry, String field) {
        return column(view.getModel().getEntryEntity(entry), field);
    }

    /**
     * Values of one field across the rows, in row order.
     */
    private static List<Object> column(List<DynamicObject> rows, String field) {
        List<Object> values = new ArrayList<>();
        for (DynamicObject row : rows) {
            values.add(row.get(field));
        }
        return values;
    }
}
