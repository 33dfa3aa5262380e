/*
 * Checks BarcodeParseHelper's two entry routes. qrCodeParse(code) tries the stored
 * msmob_parseserviceconfig rows and hands the reply to the skill family of the result's code type.
 * The older qrCodeParse(code, orgId) and barcodeParse routes look at the org's app parameters
 * first. Each test starts from an emptied DataStore holding only ScanFixture's three stock skill
 * families, then stores its own parse services or app parameters before calling the helper.
 * Refusals are checked by the exact KDBizException message.
 */
package kd.scmc.msmob.business.helper;

import static kd.scmc.msmob.business.helper.ScanFixture.BILL_CODE;
import static kd.scmc.msmob.business.helper.ScanFixture.LOCATION_CODE;
import static kd.scmc.msmob.business.helper.ScanFixture.MATERIAL_CODE;
import static kd.scmc.msmob.business.helper.ScanFixture.save;
import static kd.scmc.msmob.business.helper.ScanFixture.storeParseService;
import static kd.scmc.msmob.business.helper.ScanFixture.storeSkillFamilies;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import kd.bos.db.store.DataStore;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.scmc.msmob.business.helper.scan.impl.ScanBusinessImpl;
import kd.scmc.msmob.pojo.Property;
import kd.scmc.msmob.pojo.PropertyValue;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * J14: a scanned code through the enabled parse services to its skill family; J17: the older
 * routes by the org's app parameters, the extension point and the mc/lc/wc/nu prefixes.
 */
class BarcodeParseHelperTest {
    /**
     * ORG is given a complete service address in the older-route tests. OTHER_ORG starts with
     * none, so it takes the extension-point fallback until it is given a partial address.
     */
    private static final long ORG = 100001L;
    private static final long OTHER_ORG = 100002L;

    @BeforeEach
    void emptyDatabase() {
        // Clearing before seeding leaves the skill families as the only rows, so parse services
        // stored by one test cannot match codes in another.
        DataStore.clear();
        storeSkillFamilies();
    }

    /**
     * Passes only if the call throws KDBizException and the message equals the expected text
     * exactly, so any change of wording in the helper breaks these tests.
     */
    private static void assertRefused(String message, Executable call) {
        assertEquals(message, assertThrows(KDBizException.class, call).getMessage());
    }

    @Test
    void codesReachTheFirstMatchingServiceAndTheFamilyOfTheirType() {
        // This row is disabled, sits at priority 0 ahead of the others and names a service that
        // does not exist. The test passes only if disabled rows are passed over.
        save("msmob_parseserviceconfig", "number", "off", "priority", 0, "enable", "0", "cloudid", "scmc",
                "appid", "msmob", "servicename", "NoSuchService", "methodname", "codeParsing");
        // Every code starting with entityId: matches this regex. Such codes therefore reach
        // DefaultParsingService at priority 1 before the blank-condition service at priority 2 is
        // tried.
        storeParseService("default", 1, "entityId:.*", "DefaultParsingService");
        storeParseService("simple", 2, " ", "SimpleParsingService");

        QrCodeResult bill = BarcodeParseHelper.qrCodeParse(BILL_CODE);
        // type:bill in BILL_CODE selects the bill family, and the no: segment comes back as the
        // billno attribute, here PI-001.
        assertEquals(Arrays.asList(true, "bill", "im_purinbill", BILL_CODE, "PI-001"), Arrays.asList(bill.isSuccess(),
                bill.getCodeType(), bill.getEntityId(), bill.getQrCode(), bill.getAttribute("billno")));
        assertEquals("M001", BarcodeParseHelper.qrCodeParse(MATERIAL_CODE).getAttribute("number"));
        QrCodeResult location = BarcodeParseHelper.qrCodeParse(LOCATION_CODE);
        assertEquals("L01", location.getAttribute("number"));
        // A segment other than entityId, no and type is expected as an attribute: warehouse:W01 of
        // LOCATION_CODE becomes a map with number W01.
        assertEquals(Collections.singletonMap("number", "W01"), location.getAttribute("warehouse"));

        // no condition of the default service: the simple one, blank condition, takes the code as it is
        QrCodeResult plain = BarcodeParseHelper.qrCodeParse("PI-001");
        assertEquals(Arrays.asList(true, "PI-001"), Arrays.asList(plain.isSuccess(), plain.getAttribute("number")));
        assertNull(plain.getCodeType());
    }

    @Test
    void refusals() {
        // The box family is enabled and audited but has no parsing_result_plugin, so a box code
        // parses and is then refused at the family.
        save("msmob_skill_family", "number", "box", "enable", "1", "status", "C");
        storeParseService("default", 1, "entityId:.*", "DefaultParsingService");
        // This row is enabled and matches BAD.*, but it has no methodname, so its service address
        // is incomplete.
        save("msmob_parseserviceconfig", "number", "incomplete", "priority", 2, "condition", "BAD.*", "enable", "1",
                "cloudid", "scmc", "appid", "msmob", "servicename", "DefaultParsingService");

        // A code of only a space counts as empty.
        assertRefused("扫描结果为空。", () -> BarcodeParseHelper.qrCodeParse(" "));
        // PI-001 matches neither entityId:.* nor BAD.*, and this test stores no blank-condition
        // service, so no service applies.
        assertRefused("解析失败，没有符合的解析服务。", () -> BarcodeParseHelper.qrCodeParse("PI-001"));
        // The default service matches this code, but it has no type: segment, so it is expected to
        // be refused as malformed.
        assertRefused("码格式有误，无法解析。", () -> BarcodeParseHelper.qrCodeParse("entityId:bd_material|no:M001"));
        // crate is not a stored skill family.
        assertRefused("未定义码类型，请前往配置。", () -> BarcodeParseHelper.qrCodeParse("entityId:bd_material|no:M1|type:crate"));
        assertRefused("技能族编码为box的解析结果插件为空。", () -> BarcodeParseHelper.qrCodeParse("entityId:bd_material|no:M1|type:box"));
        // BAD-1 reaches only the incomplete row, and the message names that row's number.
        assertRefused("编码为：incomplete微服务地址填写不完整，请检查。", () -> BarcodeParseHelper.qrCodeParse("BAD-1"));
    }

    /** The org's app parameters name the caller's service LegacyParsingService (tests' host-registry). */
    private static void storeAddress(long orgId, String... parts) {
        // Parts fill these keys in order. Passing two parts stores only cloudid and appid, which
        // is how the incomplete-address case is built.
        String[] keys = {"cloudid", "appid", "servicename", "methodname"};
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            values.put(keys[i], parts[i]);
        }
        // Parameters are saved per org id: the address stored for ORG does not apply to OTHER_ORG.
        SystemParamServiceHelper.saveAppParameter(new AppParam("1RK5G4E0=Y55", "15", orgId, 0L), values);
    }

    @Test
    void olderQrCodeRouteTakesTheOrgsServiceElseCodeParseImpl() {
        // parseToMap returns the QrCodeResult fields as a map. The result therefore carries
        // LegacyParsingService's fixed pkValue 7 and codeType material, with the code as the
        // number.
        storeAddress(ORG, "mobtest", "mobim", "LegacyParsingService", "parseToMap");
        QrCodeResult remote = BarcodeParseHelper.qrCodeParse("X-9", ORG);
        assertEquals(Arrays.asList(true, "material", 7L, "X-9"), Arrays.asList(remote.isSuccess(),
                remote.getCodeType(), remote.getPkValue(), remote.getAttribute("number")));

        // no address for this org: the extension point's default CodeParseImpl and the skill family
        assertEquals("M001", BarcodeParseHelper.qrCodeParse(MATERIAL_CODE, OTHER_ORG).getAttribute("number"));
        // im_nothing is not a stored entity, so the fallback parse refuses the code for missing
        // metadata.
        assertRefused("解析结果有误，找不到编码为“im_nothing”的元数据。",
                () -> BarcodeParseHelper.qrCodeParse("entityId:im_nothing|no:1|type:material", OTHER_ORG));
        // With only cloudid and appid stored, OTHER_ORG's route now fails as incomplete instead of
        // falling back as it did a moment earlier.
        storeAddress(OTHER_ORG, "mobtest", "mobim");
        assertRefused("微服务地址填写不完整，请检查。", () -> BarcodeParseHelper.qrCodeParse(MATERIAL_CODE, OTHER_ORG));
    }

    @Test
    void olderBarcodeRoutesAndScanBusiness() {
        storeAddress(ORG, "mobtest", "mobim", "LegacyParsingService", "parse");
        // parse answers with one material property whose number is the scanned code itself.
        assertEquals("X-9", BarcodeParseHelper.barcodeParse("X-9", ORG).getData().get(0).getPropertyValue().getNumber());

        // The expected material id is the key of this bd_materialinventoryinfo row, which points
        // at the material through masterid. The name and number come from the material.
        Object info = save("bd_materialinventoryinfo", "masterid", save("bd_material", "number", "002", "name", "螺丝"));
        Object location = save("bd_location", "number", "0011", "name", "A区");
        Object warehouse = save("bd_warehouse", "number", "0243", "name", "总仓");
        // Without an org id the code is split on | and each prefix selects a type: mc material, lc
        // location, nu qty, wc warehouse. xx1 yields no entry, so six segments give five
        // properties in scan order.
        List<Property> data = BarcodeParseHelper.barcodeParse("mc002|lc0011|nu33|wc0243|xx1|mc404").getData();
        assertEquals(Arrays.asList("material", "location", "qty", "warehouse", "material"),
                data.stream().map(Property::getPropertyType).collect(Collectors.toList()));
        assertEquals(Arrays.asList(info, "螺丝", "002"), valueOf(data.get(0)));
        assertEquals(Arrays.asList(location, "A区", "0011"), valueOf(data.get(1)));
        // qty is not looked up: its value is the raw text after nu.
        assertEquals("33", data.get(2).getPropertyValue().getData());
        assertEquals(Arrays.asList(warehouse, "总仓", "0243"), valueOf(data.get(3)));
        // mc404 matches no stored material. It gives id 0 with no name or number instead of a
        // refusal.
        assertEquals(Arrays.asList(0L, null, null), valueOf(data.get(4)), "a material not stored: an empty value");

        QrCodeResult result = new QrCodeResult();
        result.setCodeType("material");
        // Only the code type is set, and scanFilterDec is expected to refuse the material type.
        assertRefused("扫描描述暂不支持字段“material”。", () -> new ScanBusinessImpl().scanFilterDec(result));
    }

    /**
     * Returns the value's id, name and number in that order, for comparing with the stored keys.
     */
    private static List<Object> valueOf(Property property) {
        PropertyValue value = property.getPropertyValue();
        return Arrays.asList(value.getId(), value.getName(), value.getNumber());
    }
}
