// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.botp;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Follows conversion links from bills to the bills made from them: the stored links of the target
 * entities of the conversion rules from a bill's entity (see {@link ConvertServiceHelper}).
 */
public class BFTrackerServiceHelper {

    /**
     * The downstream link nodes of each given bill that has any, keyed by bill id: the bill, under
     * it the target rows made from its rows, and (with {@code all}) under each of those the rows
     * made from it, and so on.
     */
    public static Map<Long, BFRowLinkDownNode> loadBillLinkDownNodes(String entityName, Long[] billIds,
            boolean all) {
        Map<Long, BFRowLinkDownNode> nodes = new LinkedHashMap<>();
        for (Long billId : billIds) {
            BFRowLinkDownNode node = new BFRowLinkDownNode(new BFRowId(ConvertMetaServiceHelper.tableId(entityName), billId, null));
            addTargets(node, entityName, all);
            if (!node.getChildNodes().isEmpty()) {
                nodes.put(billId, node);
            }
        }
        return nodes;
    }

    private static void addTargets(BFRowLinkDownNode node, String entityName, boolean all) {
        Set<String> targets = new LinkedHashSet<>();
        for (DynamicObject rule : QueryServiceHelper.query("botp_convertrule", "target",
                new QFilter[]{new QFilter("source", "=", entityName)})) {
            targets.add(rule.getString("target"));
        }
        BFRowId source = node.getRowId();
        for (String target : targets) {
            for (DynamicProperty entry : EntityMetadataCache.getDataEntityType(target).getPropertyList()) {
                String link = ConvertServiceHelper.linkEntry(entry);
                if (link == null) {
                    continue;
                }
                String path = entry.getName() + "." + link + "." + link;
                QFilter filter = new QFilter(path + "_stableid", "=", source.getMainTableId())
                        .and(path + "_sbillid", "=", source.getBillId());
                if (source.getEntryId() != null) {
                    filter.and(path + "_sid", "=", source.getEntryId());
                }
                String rowId = entry.getName() + ".id";
                for (DynamicObject row : QueryServiceHelper.query(target, "id," + rowId, filter.toArray())) {
                    BFRowLinkDownNode child = new BFRowLinkDownNode(new BFRowId(ConvertMetaServiceHelper.tableId(target),
                            row.getLong("id"), row.getLong(rowId)));
                    node.addChildNode(child);
                    if (all) {
                        addTargets(child, target, true);
                    }
                }
            }
        }
    }
}
