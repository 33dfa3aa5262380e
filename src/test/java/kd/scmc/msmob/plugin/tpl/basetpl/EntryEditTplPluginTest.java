package kd.scmc.msmob.plugin.tpl.basetpl;

import static java.util.Arrays.asList;
import static kd.scmc.msmob.plugin.tpl.basetpl.MobBillInfoTplPluginTest.cachedBill;
import static kd.scmc.msmob.plugin.tpl.basetpl.TplApp.bill;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.scmc.msmob.business.helper.ScanFixture;

/**
 * J21: the entry page of an app's mobile bill (EntryEditTplPlugin): one row of the bill's cached PC
 * bill, edited there, previous and next.
 */
class EntryEditTplPluginTest {
    private long id;
    private Client client;

    @BeforeEach
    void setUp() {
        TplApp.setUp();
        Object m1 = ScanFixture.save("bd_material", "number", "M1", "name", "螺丝");
        Object m2 = ScanFixture.save("bd_material", "number", "M2", "name", "螺母");
        id = bill("PI-001", "A", new Date(), null, new Object[]{m1, 1}, new Object[]{m2, 2});
        client = new Client(TplApp.user, TplApp.org);
    }

    /**
     * Returns the name and the integer quantity so the result compares with a plain list. intValue
     * drops any fraction.
     */
    private static Object show(FormView entry) {
        IDataModel model = entry.getModel();
        return asList(((DynamicObject) model.getValue("material")).getString("name"),
                ((BigDecimal) model.getValue("qty")).intValue());
    }

    @Test
    void editRowsOfTheBillOneByOne() {
        FormView edit = client.openForm(TplApp.EDIT, null, Collections.singletonMap("billid", id));
        // Row index 1 is the second row, the one holding 螺母 with quantity 2.
        client.click(edit, "editop", 1);
        FormView entry = edit.getShownForms().get(0);
        assertEquals(asList("螺母", 2), show(entry));

        // an edit and a colour go into the bill's PC row
        client.setValue(entry, "qty", new BigDecimal("7"));
        client.setFlexValue(entry, "auxpty", "color", "红");
        DynamicObjectCollection rows = cachedBill(edit).getDynamicObjectCollection("billentry");
        // compareTo rather than equals, because BigDecimal equals also compares scale, and 7
        // against 7.00 would fail.
        assertEquals(0, new BigDecimal("7").compareTo(rows.get(1).getBigDecimal("qty")));
        assertEquals("{\"color\":\"红\"}", rows.get(1).getDynamicObject("auxpty").getString("value"));
        // the page's handler sees the stored flex value, and the bill page's row gets it
        assertEquals("{\"color\":\"红\"}", cachedBill(edit).getString("remark"));
        assertEquals("{\"color\":\"红\"}", ((DynamicObject) edit.getModel().getValue("auxpty", 1)).getString("value"));

        // previous and next stop at either end
        client.click(entry, "goupop");
        assertEquals(asList("螺丝", 1), show(entry));
        // At the first row "goupop" stays put and gives a message. The first "godownuo" then moves
        // to row 1, and the second finds the last row, so the two messages come in that order.
        client.click(entry, "goupop");
        client.click(entry, "godownuo");
        client.click(entry, "godownuo");
        assertEquals(asList("已经是第一个。", "已经是最后一个。"), entry.getMessages());
        // Quantity 7 shows that the edit survived moving off the row and back onto it.
        assertEquals(asList("螺母", 7), show(entry));

        // back on the bill page the row shows the change
        client.close(entry);
        assertEquals(0, new BigDecimal("7").compareTo((BigDecimal) edit.getModel().getValue("qty", 1)));
    }

    @Test
    void aRowOfTheViewPageOpensItsEntryPage() {
        FormView view = client.openForm(TplApp.VIEW, null, Collections.singletonMap("billid", id));
        // On the view page a row click opens the entry page, not an edit button.
        client.clickRow(view, "entryentity", 1);
        assertEquals(asList("螺母", 2), show(view.getShownForms().get(0)));
    }
}
