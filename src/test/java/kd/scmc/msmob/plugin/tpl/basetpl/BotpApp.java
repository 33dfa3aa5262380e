/*
 * Sets up the push tests on top of TplApp. It holds plugins for the two source lists, the push
 * operation, the target page and a supplier confirm. setUp stores data-source configs and two
 * conversion rules, and pushAndSave makes and stores a target bill without any page. setUp must
 * run before any push, since the lists and the push read the configs and rules it saves. Both
 * rules convert only source bills of status C and map org and biztime plus the given row fields.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.msmob.business.helper.BotpHelper;
import kd.scmc.msmob.plugin.tpl.basetpl.botp.BotpSrcBillPlugin;
import kd.scmc.msmob.plugin.tpl.optpl.botp.BotpPushTplOp;
import kd.scmc.msmob.pojo.PushParams;

/**
 * The conversions of the template tests: audited bills of TplApp's PC bill go to im_purinbill
 * (whose mobile pages are the ones MobileFormFactory names) and to imtest_inspectbill (which has
 * none); the source lists that push, the target pages, and the rules.
 */
public final class BotpApp {
    public static final String TARGET = "im_purinbill";
    public static final String INSPECT = "imtest_inspectbill";
    public static final String TARGET_EDIT = "mobim_purinbilledit";
    public static final String TARGET_VIEW = "mobim_purinbillview";
    public static final String PUSH_LIST = "mobtest_purinpushlist";
    public static final String PUSH_MULTI = "mobtest_purinpushmulti";

    private BotpApp() {
    }

    /**
     * Single-bill push list: each row builds push parameters for its own source bill and the
     * target edit page.
     */
    public static class SinglePushList extends MobSrcBillBotpListTplPlugin {
        @Override
        protected PushParams getPushParams(int row) {
            PushParams params = new PushParams();
            params.setSrcEntityKey(TplApp.PC);
            params.setSrcMainEntryKey("billentry");
            // The row's mobid cell holds the source bill id, so the filter selects exactly that
            // bill.
            params.setSrcEntityFilter(new QFilter("id", "=", getModel().getValue("mobid", row)));
            params.setTargetEntityKey(TARGET);
            params.setTargetMobFormKey(TARGET_EDIT);
            return params;
        }
    }

    public static class MultiPushList extends BotpSrcBillPlugin {
        @Override
        protected String getTargetMobFormKey() {
            return TARGET_EDIT;
        }
    }

    /** The push of the ticked bills. */
    public static class PushOp extends BotpPushTplOp {
        @Override
        public List<ListSelectedRow> getSelectedRows(DynamicObject[] dataEntities) {
            List<ListSelectedRow> rows = new ArrayList<>();
            for (DynamicObject row : dataEntities[0].getDynamicObjectCollection("entryentity")) {
                if (row.getBoolean("selectedbox")) {
                    rows.add(new ListSelectedRow(row.get("mobid")));
                }
            }
            return rows;
        }

        @Override
        public String getSrcEntityKey() {
            return TplApp.PC;
        }

        @Override
        public String getTargetEntityKey() {
            return TARGET;
        }
    }

    /**
     * Has no members of its own; the target page behaviour comes from the class and interface it
     * takes.
     */
    public static class PushTarget extends MobPushTargetBillInfoPlugin implements IMobBillEditable {
    }

    /** The supplier app's own confirm of its bill. */
    public static class ConfirmOp extends AbstractOperationServicePlugIn {
        @Override
        public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
            // Sets the confirm status on every bill and saves them all before the operation's
            // transaction runs.
            for (DynamicObject bill : e.getDataEntities()) {
                bill.set("cfmstatus", "confirm");
            }
            SaveServiceHelper.save(e.getDataEntities());
        }
    }

    /** TplApp's set-up, the data-source configs of these pages and the rules. */
    public static void setUp() {
        TplApp.setUp();
        // Each pair maps a mobile field key to a PC field key; the row pairs point at fields of
        // billentry.
        String[][] head = {{"billno", "billno"}, {"billstatus", "billstatus"}, {"biztime", "biztime"}};
        String[][] rows = {{"material", "billentry.material"}, {"qty", "billentry.qty"}};
        // The list pages get head fields only; the target edit and view pages also get rows, and
        // the view gets cfmstatus as well.
        TplApp.config(PUSH_LIST, TplApp.PC, false, head);
        TplApp.config(PUSH_MULTI, TplApp.PC, false, head);
        TplApp.config("mobim_purinbilllist", TARGET, false, head);
        TplApp.config(TARGET_EDIT, TARGET, true, head, rows);
        TplApp.config(TARGET_VIEW, TARGET, true, head, rows, new String[][]{{"cfmstatus", "cfmstatus"}});
        rule(TARGET, "material", "qty");
        rule(INSPECT, "qty");
    }

    /**
     * Stores one rule from TplApp's PC bill to the target, billentry to billentry, converting only
     * bills of status C. org and biztime are always mapped, then rowFields, each to the same name,
     * so rule(INSPECT, "qty") maps org, biztime and qty.
     */
    private static void rule(String target, String... rowFields) {
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("botp_convertrule");
        rule.set("source", TplApp.PC);
        rule.set("target", target);
        rule.set("sourceentry", "billentry");
        rule.set("targetentry", "billentry");
        rule.set("condition", "billstatus = 'C'");
        List<String> fields = new ArrayList<>(Arrays.asList("org", "biztime"));
        Collections.addAll(fields, rowFields);
        for (String field : fields) {
            DynamicObject map = rule.getDynamicObjectCollection("fieldmap").addNew();
            map.set("targetfield", field);
            map.set("sourcefield", field);
        }
        SaveServiceHelper.save(new DynamicObject[]{rule});
    }

    /** Pushes a source bill to the target and saves the target bill; gives its id. */
    public static long pushAndSave(String target, long sourceId) {
        // Only the first target bill of the conversion is saved, and the cast expects a Long key.
        DynamicObject bill = BotpHelper.getTargetBills(BotpHelper.push(TplApp.PC, target,
                Collections.singletonList(new ListSelectedRow(sourceId)))).get(0);
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return (Long) bill.getPkValue();
    }
}
