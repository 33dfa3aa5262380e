/*
 * Tests that the barcode-parse upgrade turns a stored old system parameter into one parse-service
 * config row, and that it does this only once. Each test starts from an empty data store. Helpers
 * then store the old parameter as JSON text, run the upgrade with fixed arguments and count config
 * rows by number. The first test checks the new row's fields, its localized rows and a parse
 * routed through it, then runs the upgrade again. The second test shows that a missing parameter,
 * or one without service and method names, creates nothing.
 */
package kd.scmc.msmob.service.mservice.upgrade.impl;

import static kd.scmc.msmob.business.helper.ScanFixture.MATERIAL_CODE;
import static kd.scmc.msmob.business.helper.ScanFixture.save;
import static kd.scmc.msmob.business.helper.ScanFixture.storeParseService;
import static kd.scmc.msmob.business.helper.ScanFixture.storeSkillFamilies;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.store.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.business.helper.BarcodeParseHelper;

/**
 * J16: the upgrade moves the old system parameter's service address into a parse service, once.
 */
class BarcodeParseUpgradeImplTest {
    /**
     * Number of the config row the upgrade creates; both tests look the row up by it.
     */
    private static final String UPGRADED = "upgrade_data";

    @BeforeEach
    void emptyDatabase() {
        // With no config row and no old parameter left over, each test's upgrade sees only the
        // data that test stores.
        DataStore.clear();
    }

    private static UpgradeResult upgrade() {
        // A new upgrade object is made on every call, so a skipped second run can only come from
        // stored data, not object state.
        return new BarcodeParseUpgradeImpl().afterExecuteSqlWithResult("1.0", "1", "scm", "msmob_parseservice.sql");
    }

    private static void storeOldParameter(String data) {
        // Stored at org 0, with the given text as the parameter's data; the upgrade reads its
        // service address from here.
        save("bos_sysparameter", "paramid", "2NXUHR3W9H2D", "orgid", 0L, "data", data);
    }

    private static int count(String number) {
        // Gives 0 when no row has the number, which lets the second test prove nothing was
        // created.
        return QueryServiceHelper.query("msmob_parseserviceconfig", "id",
                new QFilter[]{new QFilter("number", "=", number)}).size();
    }

    @Test
    void movesTheOldServiceAddressIntoAParseServiceOnce() {
        storeSkillFamilies();
        // An existing service at priority 3; the upgraded row is expected at 4, one above it.
        storeParseService("simple", 3, "SP.*", "SimpleParsingService");
        // All four keys are present here; the second test leaves out servicename and methodname.
        storeOldParameter("{\"cloudid\":\"scmc\",\"appid\":\"msmob\",\"servicename\":\"DefaultParsingService\","
                + "\"methodname\":\"codeParsing\"}");

        UpgradeResult first = upgrade();
        assertEquals(Arrays.asList(true, "upgrade Success"), Arrays.asList(first.isSuccess(), first.getLog()));
        DynamicObject row = QueryServiceHelper.queryOne("msmob_parseserviceconfig",
                "id,priority,condition,enable,status,servicename,methodname", new QFilter[]{new QFilter("number", "=", UPGRADED)});
        // The condition is a single space, the row is enabled as "1" with status "A", and the
        // service and method names are copied from the parameter.
        assertEquals(Arrays.asList(4, " ", "1", "A", "DefaultParsingService", "codeParsing"),
                Arrays.asList(row.get("priority"), row.get("condition"), row.get("enable"), row.get("status"),
                        row.get("servicename"), row.get("methodname")));
        // One localized row per locale, read back sorted.
        assertEquals(Arrays.asList("zh_CN", "zh_TW"), locales(row.get("id")));
        // the blank condition takes every code to the old address
        assertEquals("M001", BarcodeParseHelper.qrCodeParse(MATERIAL_CODE).getAttribute("number"));

        UpgradeResult second = upgrade();
        // The second run reports nothing to do, and the count below shows no duplicate row was
        // made.
        assertEquals(Arrays.asList(true, "is not need Upgrade"), Arrays.asList(second.isSuccess(), second.getLog()));
        assertEquals(1, count(UPGRADED));
    }

    private static List<String> locales(Object id) {
        List<String> locales = new ArrayList<>();
        // Reads the localized table directly; the order by makes the list comparable to zh_CN then
        // zh_TW.
        DataSet rows = DB.queryDataSet("test", new DBRoute("scm"),
                "select flocaleid from t_msmob_parseservice_l where fid = " + id + " order by flocaleid");
        while (rows.hasNext()) {
            Row r = rows.next();
            locales.add(r.getString("flocaleid"));
        }
        // Closed only after every row is read.
        rows.close();
        return locales;
    }

    @Test
    void withoutACompleteOldParameterNothingIsMoved() {
        storeParseService("simple", 3, "SP.*", "SimpleParsingService");
        // With no old parameter stored at all, the log says no upgrade is needed.
        assertEquals("is not need Upgrade", upgrade().getLog());
        storeOldParameter("{\"cloudid\":\"scmc\",\"appid\":\"msmob\"}");
        UpgradeResult result = upgrade();
        // An incomplete parameter still counts as success, yet no row is created.
        assertTrue(result.isSuccess());
        assertEquals(0, count(UPGRADED));
    }
}
