/*
 * Checks that operations clicked on TplApp's mobile edit and view pages run on the PC bill, and
 * that the PC side's refusals come back as page messages. QtyValidator is the PC bill's own submit
 * check. The test stores bills with TplApp.bill, opens pages with the bill id and org as custom
 * parameters, and compares the messages with the bill status on the page and in the store.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import static java.util.Arrays.asList;
import static kd.scmc.msmob.plugin.tpl.basetpl.TplApp.PC;
import static kd.scmc.msmob.plugin.tpl.basetpl.TplApp.bill;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scmc.msmob.business.helper.ScanFixture;

/**
 * J22: a mobile bill page's operations replayed on the PC bill (BaseTplOp and its subclasses)
 * hand back the PC bill's refusals: its own validator's and the host's status check.
 */
class BillTplOpTest {

    /** The PC bill's own check on submit: every row has a quantity. */
    public static class QtyValidator extends AbstractValidator {
        @Override
        public void validate() {
            // Each failing row adds one error to its bill, naming the row's seq. A null quantity
            // fails as well as zero or negative ones, so rows of quantity 1 and 0 give one
            // message, for row 2.
            for (ExtendedDataEntity bill : getDataEntities()) {
                for (DynamicObject row : bill.getDataEntity().getDynamicObjectCollection("billentry")) {
                    if (row.getBigDecimal("qty") == null || row.getBigDecimal("qty").signum() <= 0) {
                        addErrorMessage(bill, String.format("第%d行的数量必须大于0。", row.getInt("seq")));
                    }
                }
            }
        }
    }

    /**
     * Custom parameters the pages read to load a bill: its id and TplApp's org.
     */
    private static Map<String, Object> params(long billId) {
        Map<String, Object> params = new HashMap<>();
        params.put("billid", billId);
        params.put("orgid", TplApp.org);
        return params;
    }

    @Test
    void thePcBillsRefusalsComeBackToThePage() {
        TplApp.setUp();
        Object m1 = ScanFixture.save("bd_material", "number", "M1", "name", "螺丝");
        // The second row has quantity 0, so submit must be refused for row 2 only.
        long saved = bill("PI-001", "A", new Date(), null, new Object[]{m1, 1}, new Object[]{m1, 0});
        Client client = new Client(TplApp.user, TplApp.org);
        FormView edit = client.openForm(TplApp.EDIT, null, params(saved));
        client.click(edit, "buttonsubmit");
        assertEquals(asList("第2行的数量必须大于0。"), edit.getMessages());
        // After the refused submit the page stays open, and the status is A both on the page and
        // in the stored bill.
        assertEquals(asList(false, "A", "A"), asList(edit.isClosed(), edit.getModel().getValue("billstatus"),
                BusinessDataServiceHelper.loadSingle(saved, PC).getString("billstatus")));

        // audited elsewhere meanwhile: the page's audit is refused
        long submitted = bill("PI-002", "B", new Date(), null, new Object[]{m1, 1});
        FormView view = client.openForm(TplApp.VIEW, null, params(submitted));
        // The bill is audited directly while the view page still shows status B, so the page's
        // audit meets status C and is refused.
        OperationServiceHelper.executeOperate("audit", PC, new Object[]{submitted}, null);
        client.click(view, "buttonaudit");
        assertEquals(asList("PI-002: audit needs the status B, the bill has C."), view.getMessages());
        assertEquals("B", view.getModel().getValue("billstatus"));
    }
}
