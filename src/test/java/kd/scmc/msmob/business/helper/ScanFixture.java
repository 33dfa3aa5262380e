package kd.scmc.msmob.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stored data of the scanning tests: parse services naming this product's micro-services (as
 * registered in host-registry/msmob.conf) and the stock skill families.
 */
public final class ScanFixture {
    /**
     * Codes have the form entityId:…|no:…|type:…; later keys such as warehouse become attributes.
     */
    public static final String BILL_CODE = "entityId:im_purinbill|no:PI-001|type:bill";
    public static final String MATERIAL_CODE = "entityId:bd_material|no:M001|type:material";
    public static final String LOCATION_CODE = "entityId:bd_location|no:L01|type:location|warehouse:W01";

    private ScanFixture() {
    }

    /** Stores a row of the entity with these field values; gives its primary key. */
    public static Object save(String entity, Object... fieldValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        // Arguments alternate field name and value. An odd count overruns the array, and a name
        // that is not a String fails the cast.
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        // The key is read after saving, so it is the one assigned by the save.
        return obj.getPkValue();
    }

    /** An enabled parse service calling scmc/msmob/serviceName.codeParsing for codes matching the condition. */
    public static Object storeParseService(String number, int priority, String condition, String serviceName) {
        // The number doubles as the name. cloudid scmc and appid msmob point at this product's
        // services.
        return save("msmob_parseserviceconfig", "number", number, "name", number, "priority", priority,
                "condition", condition, "enable", "1", "cloudid", "scmc", "appid", "msmob",
                "servicename", serviceName, "methodname", "codeParsing");
    }

    /** The enabled, audited families bill, material and location with their ISkillFamily classes. */
    public static void storeSkillFamilies() {
        // Plugins are given by full class name. Status C with enable 1 makes a family usable, and
        // a test that clears the store must call this again.
        String impl = "kd.scmc.msmob.plugin.op.skill.impl.";
        save("msmob_skill_family", "number", "bill", "name", "单据", "enable", "1", "status", "C",
                "parsing_result_plugin", impl + "BillSkillFamilyImpl");
        save("msmob_skill_family", "number", "material", "name", "物料", "enable", "1", "status", "C",
                "parsing_result_plugin", impl + "MaterialSkillFamilyImpl");
        save("msmob_skill_family", "number", "location", "name", "仓位", "enable", "1", "status", "C",
                "parsing_result_plugin", impl + "LocationSkillFamilyImpl");
    }
}
