// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.botp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.db.DB;
import kd.bos.entity.botp.runtime.TableDefine;

/**
 * The tables the conversion links name: each entity's main table gets an id at its first use by
 * the conversion service (kept in memory for the process).
 */
public class ConvertMetaServiceHelper {
    private static final Map<String, TableDefine> BY_ENTITY = new ConcurrentHashMap<>();
    private static final Map<Long, TableDefine> BY_ID = new ConcurrentHashMap<>();

    /** The link table definition with this id, or null. */
    public static TableDefine loadTableDefine(Long tableId) {
        return tableId == null ? null : BY_ID.get(tableId);
    }

    /** The id of the main table of an entity (given at first use). */
    static Long tableId(String entityNumber) {
        return BY_ENTITY.computeIfAbsent(entityNumber, k -> {
            TableDefine table = new TableDefine(DB.genLongId("t_botp_tabledefine"), k);
            BY_ID.put(table.getTableId(), table);
            return table;
        }).getTableId();
    }
}
