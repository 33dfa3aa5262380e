package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.DataStore;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.msmob.business.helper.ScanFixture;
import kd.sdk.mpscmm.msmob.expoint.IMobListFilterPlugin;

/**
 * The app of the template tests: its mobile list, edit, view and entry pages of the PC bill
 * imtest_purinbill (metadata mobtest_purin*), their data-source configs and its stored data.
 */
public final class TplApp {
    public static final String PC = "imtest_purinbill";
    public static final String LIST = "mobtest_purinbilllist";
    public static final String EDIT = "mobtest_purinedit";
    public static final String VIEW = "mobtest_purinview";
    public static final String ENTRY = "mobtest_purinentry";
    public static final String MULTI = "mobtest_purinmultilist";
    /**
     * Permission item that setUp grants the user on PC at org.
     */
    public static final String MODIFY = "4715a0df000000ac";

    /**
     * Filled by setUp, so bill() needs setUp to run first or it stores bills under a stale or zero
     * org.
     */
    public static long org;
    public static long user;

    private TplApp() {
    }

    public static class BillList extends MobBillListTplPlugin {
        @Override
        public String getBillEditFormKey() {
            return EDIT;
        }

        @Override
        public String getBillViewFormKey() {
            return VIEW;
        }
    }

    /** The app's extension of its lists' filters: a list opened with skipbillno leaves that bill out. */
    public static class ListFilter implements IMobListFilterPlugin {
        @Override
        public QFilter getExpandListFilter(IFormView view, String pcEntityKey, String mobFormKey) {
            // Any value of the param is compared against billno as is, not only a string.
            Object billNo = view.getFormShowParameter().getCustomParam("skipbillno");
            return billNo == null ? null : new QFilter("billno", "!=", billNo);
        }
    }

    /** Its handler notes the changed field on the PC bill's remark. */
    public static class BillEdit extends MobBizBillInfoTplPlugin implements IMobBillEditable {
        public BillEdit() {
            // Runs for every mapped field, so each change overwrites remark with the latest
            // field's name, for example "changed qty".
            registerPropertyChangedHandler(context -> {
                context.getCalculatedResult().set("remark", "changed " + context.getMobileFieldName());
            });
        }

        @Override
        public String getEntryFormKey() {
            return ENTRY;
        }

        @Override
        public String getViewFormId() {
            return VIEW;
        }
    }

    public static class BillView extends MobBizBillInfoTplPlugin {
        @Override
        public String getEntryViewFormKey(String entryKey) {
            return ENTRY;
        }

        @Override
        public String getEditFormId() {
            return EDIT;
        }
    }

    /** Its handler notes a colour's flex value on the PC bill's remark and hands it to the bill page's row. */
    public static class EntryEdit extends EntryEditTplPlugin {
        public EntryEdit() {
            registerPropertyChangedHandler(context -> {
                // Only the flex field's own keys start with "$$auxpty"; other changes leave remark
                // alone.
                if (context.getMobileFieldName().startsWith("$$auxpty")) {
                    // Reads the PC-side auxpty as it stands after the change.
                    context.getCalculatedResult().set("remark", context.getChangePcData().getDynamicObject("auxpty").getString("value"));
                    setParentValue(context.getMobileFieldName(), null);
                }
            });
        }

        @Override
        public String getEntryEntity() {
            return "entryentity";
        }

        @Override
        public List<String> getFieldKeys() {
            // These are the entry fields the page edits; auxpty is the one the handler above
            // watches.
            return Arrays.asList("material", "qty", "auxpty");
        }
    }

    /**
     * An empty database with the org, its user (permitted there, with the modify permission on the
     * PC bill) and the audited data-source configs of the pages.
     */
    public static void setUp() {
        // Clearing must come first: every id saved below is read back into org and user.
        DataStore.clear();
        org = (Long) ScanFixture.save("bos_org", "number", "O1", "name", "总部");
        user = (Long) ScanFixture.save("bos_user", "number", "U1", "name", "张三");
        ScanFixture.save("perm_userorg", "user", user, "org", org);
        ScanFixture.save("perm_userpermitem", "user", user, "org", org, "entity", PC, "permitem", MODIFY);
        // Head fields keep the same key on both sides and are shared by all four configs.
        String[][] head = {{"billno", "billno"}, {"billstatus", "billstatus"}, {"biztime", "biztime"}};
        config(LIST, false, head, new String[][]{{"biztype", "biztype"}});
        // The multi list also maps an entry field, so its rows come from billentry.
        config(MULTI, false, head, new String[][]{{"material", "billentry.material"}});
        String[][] rows = {{"material", "billentry.material"}, {"qty", "billentry.qty"}};
        // Only the edit page maps auxpty, so the view page never carries the flex field.
        config(EDIT, true, head, rows, new String[][]{{"auxpty", "billentry.auxpty"}});
        config(VIEW, true, head, rows);
    }

    /**
     * Saves, submits and audits the config mapping the mobile form's fields to the PC bill's: a
     * list searches billno, a bill page maps its entry to billentry.
     */
    private static void config(String form, boolean entry, String[][]... mappings) {
        config(form, PC, entry, mappings);
    }

    /**
     * Package-visible so other tests can map a mobile form to a different PC entity.
     */
    static void config(String form, String pc, boolean entry, String[][]... mappings) {
        DynamicObject cfg = BusinessDataServiceHelper.newDynamicObject("mob_datasourceconfig");
        cfg.set("mobform", form);
        cfg.set("pcentityobject", pc);
        // All pairs land in entryentity in the given order, each as {mobile key, PC key}.
        for (String[][] mapping : mappings) {
            for (String[] keys : mapping) {
                DynamicObject row = cfg.getDynamicObjectCollection("entryentity").addNew();
                row.set("mobfieldkey", keys[0]);
                row.set("pcfieldkey", keys[1]);
            }
        }
        // A config gets either the entry mapping or the billno search key, never both.
        if (entry) {
            DynamicObject row = cfg.getDynamicObjectCollection("entrymappingentity").addNew();
            row.set("mob_entrykey", "entryentity");
            row.set("mob_entryidkey", "mobentryid");
            row.set("pc_entrykey", "billentry");
            row.set("pc_entryidkey", "billentry.id");
        } else {
            cfg.getDynamicObjectCollection("searchkeyentry").addNew().set("searchfieldkey", "billno");
        }
        // Save first: submit and audit take the stored pk.
        SaveServiceHelper.save(new DynamicObject[]{cfg});
        // Submit must come before audit; a failing step stops the loop and names itself, as in
        // "audit: <message>".
        for (String op : new String[]{"submit", "audit"}) {
            OperationResult result = OperationServiceHelper.executeOperate(op, "mob_datasourceconfig",
                    new Object[]{cfg.getPkValue()}, OperateOption.create());
            if (!result.isSuccess()) {
                throw new KDBizException(op + ": " + result.getMessage());
            }
        }
    }

    /** Stores a PC bill of the org with entry rows {material id, qty}; gives its id. */
    public static long bill(String billNo, String status, Date bizTime, Object bizType, Object[]... rows) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(PC);
        bill.set("billno", billNo);
        bill.set("billstatus", status);
        bill.set("biztime", bizTime);
        bill.set("org", org);
        bill.set("biztype", bizType);
        // With no rows the bill is stored without entry rows.
        for (Object[] row : rows) {
            DynamicObject entry = bill.getDynamicObjectCollection("billentry").addNew();
            entry.set("material", row[0]);
            entry.set("qty", row[1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return (Long) bill.getPkValue();
    }
}
