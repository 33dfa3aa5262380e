/*
 * Tests DataSourceConfigServiceImpl.getDataSourceConfig against configs saved straight into
 * mob_datasourceconfig with a chosen status. storeConfig builds one config of the test mobile form
 * and imtest_purinbill with the given field rows, billno as the search key and one entry mapping
 * from entryentity to billentry. The first test reads back an audited config and the maps derived
 * from it. The second expects a refusal when only a status-B config exists, and another when a
 * mapped text field's maximum length differs between the two sides.
 */
package kd.scmc.msmob.service.mservice.baseset.impl;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static java.util.Collections.singletonMap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.store.DataStore;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;

/**
 * J12: DataSourceConfigServiceImpl.getDataSourceConfig turns the enabled, audited
 * mob_datasourceconfig of a mobile form into the mapping the mobile templates read.
 */
class DataSourceConfigServiceImplTest {
    private static final String MOB_FORM = "mobtest_purinbill";

    @BeforeEach
    void emptyDatabase() {
        DataStore.clear();
    }

    /** Stores a config of the test mobile bill and PC bill; rows are {mobile key, PC key}. */
    private static DynamicObject storeConfig(String status, String[]... rows) {
        // The status is set directly, with no submit or audit operation, so a test can store "C"
        // or "B" as it needs.
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("mob_datasourceconfig");
        config.set("mobform", MOB_FORM);
        config.set("pcentityobject", "imtest_purinbill");
        config.set("status", status);
        DynamicObjectCollection entry = config.getDynamicObjectCollection("entryentity");
        for (String[] keys : rows) {
            DynamicObject row = entry.addNew();
            row.set("mobfieldkey", keys[0]);
            row.set("pcfieldkey", keys[1]);
        }
        // Every stored config gets this same search key and entry mapping, whatever rows are
        // passed.
        config.getDynamicObjectCollection("searchkeyentry").addNew().set("searchfieldkey", "billno");
        DynamicObject entryMapping = config.getDynamicObjectCollection("entrymappingentity").addNew();
        entryMapping.set("mob_entrykey", "entryentity");
        entryMapping.set("mob_entryidkey", "pcentryid");
        entryMapping.set("pc_entrykey", "billentry");
        entryMapping.set("pc_entryidkey", "billentry.id");
        SaveServiceHelper.save(new DynamicObject[]{config});
        return config;
    }

    @Test
    void theAuditedConfigOfAMobileForm() {
        // a row whose mobile field was deleted from the form is left out
        storeConfig("C", new String[]{"billno", "billno"}, new String[]{"material", "billentry.material"},
                new String[]{"deletedfield", "remark"});

        DataSourceConfig config = new DataSourceConfigServiceImpl().getDataSourceConfig(MOB_FORM);

        assertEquals(MOB_FORM, config.getMobFormKey());
        assertEquals("imtest_purinbill", config.getPcEntityKey());
        // deletedfield is not a field of the mobile form, so its row is dropped and only billno
        // and material remain.
        assertEquals(new TreeSet<>(asList("billno", "material")), new TreeSet<>(config.getFieldMapping().keySet()));
        assertEquals("billentry.material", config.getFieldMapping().get("material").getFieldKey());
        assertEquals(singletonList("billno"), config.getSearchFieldKeys());
        EntryMappingRelationship entries = config.getEntryMappingRelationships().get(0);
        assertEquals(asList("entryentity", "pcentryid", "billentry", "billentry.id"), asList(entries.getMobEntryKey(),
                entries.getMobEntryIdKey(), entries.getPcEntryKey(), entries.getPcEntryIdKey()));
        // Only material maps to a billentry field, so it is the one field listed under the mobile
        // entry entryentity, while billno stays a head field.
        assertEquals(singletonMap("entryentity", singletonList("material")), config.getMobEntryKeyToFieldKeys());
    }

    @Test
    void refusedWithoutAnAuditedConfigOrWithAMismatch() {
        DataSourceConfigServiceImpl service = new DataSourceConfigServiceImpl();
        DynamicObject submitted = storeConfig("B", new String[]{"billno", "billno"});
        // With only a status-B config stored, the service finds none and the error names the
        // mobile form.
        KDBizException none = assertThrows(KDBizException.class, () -> service.getDataSourceConfig(MOB_FORM));
        assertEquals("移动表单“mobtest_purinbill”对应的数据源配置为空，请先维护或启用该移动表单的数据源配置。", none.getMessage());

        // audited, but the text lengths of the two sides differ (100 against 255)
        submitted.set("status", "C");
        // The same config is reused: its status becomes C and its one row maps remark to remark,
        // so the lookup succeeds and the field-length comparison is what refuses it, naming row 1.
        submitted.getDynamicObjectCollection("entryentity").get(0).set("mobfieldkey", "remark");
        submitted.getDynamicObjectCollection("entryentity").get(0).set("pcfieldkey", "remark");
        SaveServiceHelper.save(new DynamicObject[]{submitted});
        KDBizException length = assertThrows(KDBizException.class, () -> service.getDataSourceConfig(MOB_FORM));
        assertEquals("移动表单文本字段“remark”与PC端实体文本字段“remark”的“最大长度[255]”不一致，请修改移动表单“mobtest_purinbill”"
                + "的“字段映射关系”第“1”行移动表单文本字段“remark”的“最大长度”。", length.getMessage());
    }
}
