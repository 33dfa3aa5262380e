// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;

/**
 * Pushes source bills to target bills by the conversion rules, the entity {@code botp_convertrule}:
 * source and target entity, source entry and target entry, an optional condition (an expression
 * over the source entity, e.g. {@code billstatus = 'C'}) and the field map (target field ← source
 * field). One target bill is made per source bill, one target entry row per source entry row that
 * is selected (a selected row without an entry id selects all rows of its bill) and meets the
 * condition. A target field of the header takes the source header's field; a target field of the
 * entry takes the source row's field, else the source header's. Where the target entry has links
 * ({@code "link": true} in its metadata) each new row links to its source row, and the links are
 * stored when the target bill is saved. The target bills are not saved: they travel in the result.
 */
public class ConvertServiceHelper {

    /**
     * Only the entity numbers and selected rows of pushArgs are read in this stub; the platform's
     * push also honours its other settings, such as a chosen rule.
     */
    public static ConvertOperationResult push(PushArgs pushArgs) {
        ConvertOperationResult result = new ConvertOperationResult();
        result.setStartTime(new Date());
        String source = pushArgs.getSourceEntityNumber();
        String target = pushArgs.getTargetEntityNumber();
        result.setTargetEntityNumber(target);
        DynamicObject rule = BusinessDataServiceHelper.loadSingle("botp_convertrule", new QFilter[]{
            new QFilter("source", "=", source), new QFilter("target", "=", target)});
        List<DynamicObject> targets = rule == null ? new ArrayList<>() : convert(rule, pushArgs.getSelectedRows());
        if (rule == null) {
            result.setMessage(String.format("No conversion rule from %s to %s.", source, target));
        } else if (targets.isEmpty()) {
            result.setMessage(String.format("No selected row of %s meets the conversion rule to %s.", source, target));
        } else {
            for (DynamicObject bill : targets) {
                result.getTargetBillIds().add(bill.getPkValue());
            }
            result.setTargetDataObjects(targets);
            result.setSuccess(true);
        }
        result.setFinishedTime(new Date());
        return result;
    }

    /** The links to the rows a target entry row was made from: its link entry, or null. */
    static String linkEntry(DynamicProperty entry) {
        if (entry instanceof EntryProp) {
            for (DynamicProperty p : ((EntryProp) entry).getDynamicCollectionItemPropertyType().getPropertyList()) {
                if (p instanceof EntryProp && ((EntryProp) p).getDynamicCollectionItemPropertyType() instanceof LinkEntryType) {
                    return p.getName();
                }
            }
        }
        return null;
    }

    private static List<DynamicObject> convert(DynamicObject rule, List<ListSelectedRow> selectedRows) {
        String source = rule.getString("source");
        String sourceEntry = rule.getString("sourceentry");
        // selected entry rows by bill (an empty set: every row of the bill)
        Map<Object, Set<Object>> selected = new LinkedHashMap<>();
        for (ListSelectedRow row : selectedRows) {
            Object billId = row.getPrimaryKeyValue() instanceof Number
                    ? ((Number) row.getPrimaryKeyValue()).longValue() : row.getPrimaryKeyValue();
            Set<Object> rows = selected.computeIfAbsent(billId, k -> new LinkedHashSet<>());
            if (row.getEntryPrimaryKeyValue() != null && !Long.valueOf(0L).equals(row.getEntryPrimaryKeyValue())) {
                rows.add(((Number) row.getEntryPrimaryKeyValue()).longValue());
            }
        }
        // the rows that meet the condition
        QFilter[] filters = StringUtils.isEmpty(rule.getString("condition"))
                ? new QFilter[]{new QFilter("id", "in", selected.keySet())}
                : new QFilter[]{new QFilter("id", "in", selected.keySet()), QFilter.of(rule.getString("condition"))};
        Set<Object> passed = new LinkedHashSet<>();
        for (DynamicObject row : QueryServiceHelper.query(source, "id," + sourceEntry + ".id", filters)) {
            Set<Object> wanted = selected.get(row.get("id"));
            Object rowId = row.get(sourceEntry + ".id");
            if (wanted != null && (wanted.isEmpty() || wanted.contains(rowId))) {
                passed.add(rowId);
            }
        }
        List<DynamicObject> targets = new ArrayList<>();
        for (DynamicObject bill : BusinessDataServiceHelper.load(selected.keySet().toArray(),
                EntityMetadataCache.getDataEntityType(source))) {
            DynamicObject made = convertBill(rule, bill, passed);
            if (made != null) {
                targets.add(made);
            }
        }
        return targets;
    }

    private static DynamicObject convertBill(DynamicObject rule, DynamicObject bill, Set<Object> passed) {
        String targetEntry = rule.getString("targetentry");
        DynamicObject made = BusinessDataServiceHelper.newDynamicObject(rule.getString("target"));
        made.set("id", DB.genLongId(rule.getString("target")));
        DynamicObjectCollection fieldMap = rule.getDynamicObjectCollection("fieldmap");
        mapFields(fieldMap, made, bill, bill);
        DynamicObjectCollection rows = made.getDynamicObjectCollection(targetEntry);
        String link = linkEntry(made.getDynamicObjectType().getProperty(targetEntry));
        Long tableId = ConvertMetaServiceHelper.tableId(rule.getString("source"));
        for (DynamicObject sourceRow : bill.getDynamicObjectCollection(rule.getString("sourceentry"))) {
            if (!passed.contains(sourceRow.getPkValue())) {
                continue;
            }
            DynamicObject row = rows.addNew();
            row.set("id", DB.genLongId(targetEntry));
            mapFields(fieldMap, row, sourceRow, bill);
            if (link != null) {
                DynamicObject linkRow = row.getDynamicObjectCollection(link).addNew();
                linkRow.set(link + "_stableid", tableId);
                linkRow.set(link + "_sbillid", bill.getPkValue());
                linkRow.set(link + "_sid", sourceRow.getPkValue());
            }
        }
        return rows.isEmpty() ? null : made;
    }

    private static void mapFields(DynamicObjectCollection fieldMap, DynamicObject to, DynamicObject from,
            DynamicObject fromBill) {
        for (DynamicObject map : fieldMap) {
            String targetField = map.getString("targetfield");
            String sourceField = map.getString("sourcefield");
            if (!to.containsProperty(targetField)) {
                continue;
            }
            if (from.containsProperty(sourceField)) {
                to.set(targetField, from.get(sourceField));
            } else if (fromBill.containsProperty(sourceField)) {
                to.set(targetField, fromBill.get(sourceField));
            }
        }
    }
}
