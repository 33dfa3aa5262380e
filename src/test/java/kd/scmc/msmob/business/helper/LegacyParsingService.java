package kd.scmc.msmob.business.helper;

import java.util.Collections;
import java.util.HashMap;

import kd.scmc.msmob.pojo.BarcodeParseResult;
import kd.scmc.msmob.pojo.Property;
import kd.scmc.msmob.pojo.PropertyValue;

/**
 * A caller's own barcode micro-service (registered in the tests' host-registry/scanning.conf), of
 * the kind an org's app parameters name for the older routes: it reads every code as a material
 * number.
 */
public class LegacyParsingService {

    /** The reply qrCodeParse(code, orgId) expects: a HashMap with the QrCodeResult keys. */
    public HashMap<String, Object> parseToMap(String code) {
        // Keys must match the QrCodeResult fields that the two-argument qrCodeParse reads back.
        HashMap<String, Object> map = new HashMap<>();
        map.put("success", true);
        map.put("qrCode", code);
        // This is the 7 the older route's test asserts as the pk value.
        map.put("pkValue", 7L);
        map.put("codeType", "material");
        map.put("entityId", "bd_material");
        // Copied into a HashMap, so the receiver gets a mutable map rather than the fixed
        // singleton.
        map.put("attributes", new HashMap<>(Collections.singletonMap("number", code)));
        return map;
    }

    /** The reply barcodeParse(code, orgId) expects. */
    public BarcodeParseResult parse(String code) {
        PropertyValue value = new PropertyValue();
        value.setNumber(code);
        Property property = new Property();
        property.setPropertyType("material");
        property.setPropertyValue(value);
        BarcodeParseResult result = new BarcodeParseResult();
        // One material property whose number is the code, read back through getData().get(0).
        result.setData(Collections.singletonList(property));
        return result;
    }
}
