/*
 * Drives the parameter form msmob_paramsetup through the test client for one organisation. A
 * service address of four underscore-separated parts is saved and then read back by
 * BarcodeParseHelper. A three-part value is refused as it is entered: an error notification
 * appears, the model gets back the last accepted value, the field is marked as updated for the
 * client, and a fresh open of the form still shows the stored address.
 */
package kd.scmc.msmob.plugin.form.baseset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.store.DataStore;
import kd.bos.mvc.driver.Client;
import kd.bos.mvc.form.FormView;
import kd.scmc.msmob.business.helper.BarcodeParseHelper;

/**
 * J7: the service-address app parameter on the parameter form msmob_paramsetup.
 */
class ParamSetUpTest {
    private static final long ORG = 100001L;

    @BeforeEach
    void emptyDatabase() {
        // Every test starts from an empty store, so the stored address can only come from this
        // test's save.
        DataStore.clear();
    }

    @Test
    void serviceAddressNeedsFourParts() {
        Client client = new Client(1L, ORG);
        FormView form = client.openForm("msmob_paramsetup");
        client.setValue(form, "serviceaddress", "kd_msmob_DefaultParsingService_parse");
        client.click(form, "bar_save");
        assertTrue(form.getOperationResults().get(0).isSuccess());
        assertEquals("kd_msmob_DefaultParsingService_parse", BarcodeParseHelper.getServiceAddress(ORG));

        client.setValue(form, "serviceaddress", "kd_msmob_DefaultParsingService");
        assertEquals("服务地址的格式错误，格式为'cloudId_appId_serviceName_methodName'", form.getErrorNotifications().get(0));
        assertEquals("kd_msmob_DefaultParsingService_parse", form.getModel().getValue("serviceaddress"));
        assertTrue(form.getUpdatedViews().contains("serviceaddress"), "the client shows the restored address");

        FormView reopened = client.openForm("msmob_paramsetup");
        assertEquals("kd_msmob_DefaultParsingService_parse", reopened.getModel().getValue("serviceaddress"));
    }
}
