/*
 * Checks a report filter page built on the template, through TestReportFilterPlugin, together with
 * the scheme-name dialog. Cancelling the dialog returns type "0" and leaves the name as it was,
 * confirming an emptied name clears it, and query opens the report form. The last test expects
 * MobReportTplPlugin to refuse when it has no report key.
 */
package kd.scmc.msmob.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.store.DataStore;
import kd.bos.exception.KDBizException;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.scmc.msmob.report.form.MobReportTplPlugin;

/**
 * J27: a report filter page and its report built on the templates, and the scheme-name dialog
 * msmob_inputfilterschemename.
 */
class MobReportTest {

    @BeforeEach
    void emptyDatabase() {
        DataStore.clear();
    }

    @Test
    void filterPageNamesItsSchemeAndOpensItsReport() {
        Client client = new Client(7L, 1L);
        FormView filter = client.openForm("mobtest_reportfilter");
        client.setValue(filter, "schemename", "库龄");

        client.click(filter, "savescheme");
        FormView dialog = filter.getShownForms().get(0);
        assertEquals("库龄", dialog.getModel().getValue("name"));
        // Cancel returns only type "0", which the filter's callback ignores, so schemename keeps
        // its value.
        client.click(dialog, "cancelbtn");
        assertEquals(Collections.singletonMap("type", "0"), dialog.getReturnData());
        assertTrue(dialog.isClosed());
        assertEquals("库龄", filter.getModel().getValue("schemename"));

        client.click(filter, "savescheme");
        FormView named = filter.getShownForms().get(1);
        // Confirming after the name is cleared closes the dialog and leaves the filter's scheme
        // name as an empty string, not null.
        client.setValue(named, "name", null);
        client.click(named, "confirmbtn");
        assertTrue(named.isClosed());
        assertEquals("", filter.getModel().getValue("schemename"));

        client.click(filter, "query");
        // The report is the third form shown, after the two dialogs.
        assertEquals("mobtest_report", filter.getShownForms().get(2).getFormId());
    }

    @Test
    void aReportPageWithoutItsKeyIsRefused() {
        KDBizException e = assertThrows(KDBizException.class, () -> new MobReportTplPlugin().getReportFormKey());
        assertEquals("报表名称key为空", e.getMessage());
    }
}
