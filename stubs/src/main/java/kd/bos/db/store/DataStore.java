// Part of the stand-in of the kd.bos platform (stubs/): its database layer, one embedded H2 database.
package kd.bos.db.store;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.RefEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;

/**
 * The database of the stand-in: one in-memory H2 database for the process. At start every
 * metadata file gets its tables: the main table ({@code table}, else {@code t_<key>}) keyed by
 * {@code fid}, one column per field ({@code f<field>} or the field's alias; base-data fields hold
 * the referenced id), each entry in its own table ({@code fentryid}, {@code fid}, {@code fseq}),
 * each multi-select base-data field in a child table ({@code fpkid}, {@code fid},
 * {@code fbasedataid}) and the multi-language fields also in {@code <table>_l}
 * ({@code fpkid}, the key column, {@code flocaleid}, the texts).
 * Objects are read, saved and deleted whole, with their entries.
 */
public final class DataStore {
    private static final String URL =
            "jdbc:h2:mem:kdstub;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
    private static final Connection CONNECTION;
    private static final Set<String> READY = Collections.synchronizedSet(new HashSet<>());
    private static final List<String> KEYS = EntityMetadataCache.getAllKeys();

    static {
        try {
            Class.forName("org.h2.Driver");
            CONNECTION = DriverManager.getConnection(URL);
        } catch (ClassNotFoundException | SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
        BasedataProp.setReferenceLoader(DataStore::loadReference);
        for (String key : KEYS) {
            ensureTables(EntityMetadataCache.getDataEntityType(key));
        }
        register(KEYS);
        preset(KEYS);
    }

    /**
     * Writes the registry of forms and entities: one row per metadata file in bos_formmeta and in
     * bos_entityobject, whose id is the key (so ids and numbers are the same text).
     */
    private static void register(List<String> keys) {
        for (String registry : new String[]{"bos_formmeta", "bos_entityobject"}) {
            if (!keys.contains(registry)) {
                continue;
            }
            MainEntityType type = EntityMetadataCache.getDataEntityType(registry);
            List<DynamicObject> rows = new ArrayList<>();
            for (String key : keys) {
                MainEntityType meta = EntityMetadataCache.getDataEntityType(key);
                DynamicObject row = new DynamicObject(type);
                row.set("id", key);
                row.set("number", key);
                row.set("name", meta.getDisplayName());
                row.set("inheritpath", meta.getInheritPath() == null ? "" : meta.getInheritPath());
                row.set("modeltype", meta.getModelType());
                row.set("bizappid", meta.getAppId());
                rows.add(row);
            }
            save(rows.toArray(new DynamicObject[0]));
        }
    }

    private DataStore() {
    }

    /**
     * Empties every table and writes the form registry again: the state right after start. For
     * whoever plays the client between independent runs (tests).
     */
    public static synchronized void clear() {
        for (Map<String, Object> row : queryRows("SELECT table_name FROM information_schema.tables WHERE table_schema = 'public'")) {
            execute("DELETE FROM " + row.get("table_name"));
        }
        register(KEYS);
        preset(KEYS);
    }

    /**
     * Writes the preset data the products ship: the rows of every {@code data/<key>.json} on the
     * class path, a JSON array of objects of the entity {@code key} as DataEntitySerializer reads
     * them (fields by key, base data by id, entries as arrays of rows).
     */
    private static void preset(List<String> keys) {
        for (String key : keys) {
            try {
                Enumeration<URL> files = DataStore.class.getClassLoader().getResources("data/" + key + ".json");
                MainEntityType type = EntityMetadataCache.getDataEntityType(key);
                while (files.hasMoreElements()) {
                    List<DynamicObject> rows = new ArrayList<>();
                    try (InputStream in = files.nextElement().openStream()) {
                        for (Object row : JSON.<JSONArray>parseObject(in, StandardCharsets.UTF_8, JSONArray.class)) {
                            rows.add((DynamicObject) DataEntitySerializer.deSerializerFromString(row.toString(), type));
                        }
                    }
                    save(rows.toArray(new DynamicObject[0]));
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the preset data of " + key, e);
            }
        }
    }

    /** A new id, unique in the process. */
    public static long newId() {
        return kd.bos.id.ID.genLongIds(1)[0];
    }

    // ---- tables ----

    /** Makes (or completes) the tables of an entity. */
    public static synchronized void ensureTables(MainEntityType type) {
        if (READY.add(type.getName())) {
            ensureLevel(type);
        }
    }

    private static void ensureLevel(EntityType type) {
        Map<String, String> columns = new LinkedHashMap<>();
        List<MuliLangTextProp> locale = new ArrayList<>();
        String pkAlias = pkAlias(type);
        if (type instanceof EntryType) {
            columns.put(((EntryType) type).getParentKeyAlias(), parentKeyType(type));
        }
        for (DynamicProperty p : type.getPropertyList()) {
            if (p instanceof EntryProp) {
                ensureLevel((EntityType) ((EntryProp) p).getDynamicCollectionItemPropertyType());
            } else if (p instanceof MulBasedataProp) {
                DynamicObjectType rows = ((MulBasedataProp) p).getDynamicCollectionItemPropertyType();
                createTable(rows.getAlias(), "fpkid", "BIGINT", map("fid", columnType(type.getPrimaryKey()),
                        MulBasedataProp.BASEDATA_ID, columnType(rows.getProperty(MulBasedataProp.BASEDATA_ID))));
            } else if (!p.isDbIgnore() && p.getAlias() != null && !p.getAlias().equals(pkAlias)) {
                columns.put(p.getAlias(), columnType(p));
                if (p instanceof MuliLangTextProp) {
                    locale.add((MuliLangTextProp) p);
                }
            }
        }
        createTable(type.getAlias(), pkAlias, columnType(type.getPrimaryKey()), columns);
        if (!locale.isEmpty()) {
            Map<String, String> lcols = new LinkedHashMap<>();
            lcols.put(pkAlias, columnType(type.getPrimaryKey()));
            lcols.put("flocaleid", "VARCHAR");
            for (MuliLangTextProp p : locale) {
                lcols.put(p.getAlias(), "VARCHAR");
            }
            createTable(type.getAlias() + "_l", "fpkid", "VARCHAR", lcols);
        }
    }

    private static Map<String, String> map(String k1, String v1, String k2, String v2) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    private static String parentKeyType(EntityType type) {
        return columnType(type.getParent().getPrimaryKey());
    }

    private static void createTable(String table, String pk, String pkType, Map<String, String> columns) {
        execute("CREATE TABLE IF NOT EXISTS " + table + " (" + pk + " " + pkType + " PRIMARY KEY)");
        for (Map.Entry<String, String> c : columns.entrySet()) {
            execute("ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + c.getKey() + " " + c.getValue());
        }
    }

    static String columnType(Object property) {
        if (property instanceof BasedataProp) {
            return ((BasedataProp) property).isTextKey() ? "VARCHAR" : "BIGINT";
        }
        if (property instanceof BigIntProp) {
            return "BIGINT";
        }
        if (property instanceof IntegerProp) {
            return "INT";
        }
        if (property instanceof DecimalProp) {
            return "DECIMAL(38,10)";
        }
        if (property instanceof BooleanProp) {
            return "BOOLEAN";
        }
        if (property instanceof DateTimeProp) {
            return "TIMESTAMP";
        }
        return "VARCHAR";
    }

    static String pkAlias(DynamicObjectType type) {
        return type.getPrimaryKey().getAlias();
    }

    // ---- plain SQL ----

    public static synchronized int execute(String sql, Object... params) {
        try (PreparedStatement ps = CONNECTION.prepareStatement(sql)) {
            bind(ps, params);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " in: " + sql, e);
        }
    }

    /** Runs a query and gives its rows as maps from lower-case column label to value. */
    public static synchronized List<Map<String, Object>> queryRows(String sql, Object... params) {
        try (PreparedStatement ps = CONNECTION.prepareStatement(sql)) {
            bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                List<Map<String, Object>> rows = new ArrayList<>();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        row.put(meta.getColumnLabel(i).toLowerCase(), plain(rs.getObject(i)));
                    }
                    rows.add(row);
                }
                return rows;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " in: " + sql, e);
        }
    }

    /** Decimals without trailing zeros (5.0000000000 is read as 5), other values as read. */
    static Object plain(Object v) {
        if (v instanceof java.math.BigDecimal) {
            java.math.BigDecimal d = ((java.math.BigDecimal) v).stripTrailingZeros();
            return d.scale() < 0 ? d.setScale(0) : d;
        }
        return v;
    }

    /** The labels of a query's columns, as written (not changed in case). */
    public static synchronized List<String> columnLabels(String sql, Object... params) {
        try (PreparedStatement ps = CONNECTION.prepareStatement(sql)) {
            bind(ps, params);
            ResultSetMetaData meta = ps.getMetaData();
            List<String> labels = new ArrayList<>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                labels.add(meta.getColumnLabel(i));
            }
            return labels;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " in: " + sql, e);
        }
    }

    static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, jdbcValue(params[i]));
        }
    }

    static Object jdbcValue(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof Date && !(v instanceof Timestamp)) {
            return new Timestamp(((Date) v).getTime());
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        return v;
    }

    // ---- reading objects ----

    /** Reads whole objects by id, in the order of the ids; ids that are not stored are skipped. */
    public static List<DynamicObject> load(MainEntityType type, Collection<?> ids) {
        ensureTables(rootOf(type));
        List<DynamicObject> result = new ArrayList<>();
        if (ids.isEmpty()) {
            return result;
        }
        Map<Object, DynamicObject> byId = new HashMap<>();
        for (Map<String, Object> row : rowsIn(type.getAlias(), pkAlias(type), ids)) {
            DynamicObject obj = new DynamicObject(type);
            fill(obj, row);
            byId.put(key(obj.getPkValue()), obj);
        }
        loadLevel(type, byId);
        boolean textKey = EntityMetadataCache.isTextKey(type.getName());
        for (Object id : ids) {
            // a long id may come as its text, e.g. loadSingle("123", entity)
            DynamicObject obj = byId.get(key(textKey || !(id instanceof String) ? id : Long.valueOf((String) id)));
            if (obj != null) {
                result.add(obj);
            }
        }
        for (DynamicObject obj : result) {
            markLoaded(obj);
        }
        return result;
    }

    private static MainEntityType rootOf(MainEntityType type) {
        return type instanceof RefEntityType ? EntityMetadataCache.getDataEntityType(type.getName()) : type;
    }

    private static DynamicObject loadReference(RefEntityType type, Object pk) {
        List<DynamicObject> found = load(type, Collections.singletonList(pk));
        return found.isEmpty() ? null : found.get(0);
    }

    static Object key(Object id) {
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        return id == null ? null : id.toString();
    }

    private static List<Map<String, Object>> rowsIn(String table, String column, Collection<?> ids) {
        return queryRows("SELECT * FROM " + table + " WHERE " + column + " IN (" + marks(ids.size()) + ")", ids.toArray());
    }

    /** Sets the values of one level of properties from a table row. */
    private static void fill(DynamicObject obj, Map<String, Object> row) {
        for (DynamicProperty p : obj.getDynamicObjectType().getPropertyList()) {
            if (p.isDbIgnore() || p.getAlias() == null || p instanceof DynamicCollectionProperty) {
                continue;
            }
            String column = p.getAlias().toLowerCase();
            if (!row.containsKey(column)) {
                continue;
            }
            Object v = row.get(column);
            if (p instanceof MuliLangTextProp) {
                LocaleString text = new LocaleString();
                if (v != null) {
                    text.put("zh_CN", v.toString());
                }
                p.setValue(obj, text);
            } else {
                p.setValue(obj, v);
            }
        }
    }

    /** Reads the entries, multi-select rows and language rows of the objects of one level. */
    private static void loadLevel(EntityType type, Map<Object, DynamicObject> byId) {
        if (byId.isEmpty()) {
            return;
        }
        List<MuliLangTextProp> locale = new ArrayList<>();
        for (DynamicProperty p : type.getPropertyList()) {
            if (p instanceof MuliLangTextProp && !p.isDbIgnore()) {
                locale.add((MuliLangTextProp) p);
            }
        }
        if (!locale.isEmpty()) {
            for (Map<String, Object> row : rowsIn(type.getAlias() + "_l", pkAlias(type), byId.keySet())) {
                DynamicObject obj = byId.get(key(row.get(pkAlias(type).toLowerCase())));
                String lang = (String) row.get("flocaleid");
                for (MuliLangTextProp p : locale) {
                    Object text = row.get(p.getAlias().toLowerCase());
                    LocaleString value = (LocaleString) obj.getRawValue(p);
                    if (text != null && lang != null) {
                        value.put(lang, text.toString());
                    }
                }
            }
        }
        for (DynamicProperty p : type.getPropertyList()) {
            if (p instanceof EntryProp) {
                EntryType rowType = (EntryType) ((EntryProp) p).getDynamicCollectionItemPropertyType();
                Map<Object, DynamicObject> rowsById = new LinkedHashMap<>();
                List<Map<String, Object>> rows = rowsIn(rowType.getAlias(), rowType.getParentKeyAlias(), byId.keySet());
                rows.sort((a, b) -> Integer.compare(seq(a), seq(b)));
                for (Map<String, Object> row : rows) {
                    DynamicObject owner = byId.get(key(row.get(rowType.getParentKeyAlias().toLowerCase())));
                    DynamicObject obj = new DynamicObject(rowType);
                    fill(obj, row);
                    ((DynamicObjectCollection) p.getValue(owner)).add(obj);
                    rowsById.put(key(obj.getPkValue()), obj);
                }
                loadLevel(rowType, rowsById);
            } else if (p instanceof MulBasedataProp) {
                DynamicObjectType rowType = ((MulBasedataProp) p).getDynamicCollectionItemPropertyType();
                for (Map<String, Object> row : rowsIn(rowType.getAlias(), "fid", byId.keySet())) {
                    DynamicObject owner = byId.get(key(row.get("fid")));
                    DynamicObject obj = new DynamicObject(rowType);
                    obj.set("pkid", row.get("fpkid"));
                    obj.set(MulBasedataProp.BASEDATA_ID, row.get("fbasedataid"));
                    ((DynamicObjectCollection) p.getValue(owner)).add(obj);
                }
            }
        }
    }

    private static int seq(Map<String, Object> row) {
        Object v = row.get("fseq");
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static void markLoaded(DynamicObject obj) {
        obj.getDataEntityState().setFromDatabase(true);
        obj.getDataEntityState().setBizChanged(false);
        for (DynamicProperty p : obj.getDynamicObjectType().getPropertyList()) {
            if (p instanceof DynamicCollectionProperty) {
                for (DynamicObject row : (DynamicObjectCollection) p.getValue(obj)) {
                    markLoaded(row);
                }
                obj.getDataEntityState().setBizChanged(p, false);
            }
        }
    }

    // ---- saving ----

    /** Inserts or updates whole objects with their entries; new objects and rows get ids. */
    public static synchronized void save(DynamicObject[] objects) {
        for (DynamicObject obj : objects) {
            MainEntityType type = (MainEntityType) obj.getDynamicObjectType();
            ensureTables(rootOf(type));
            saveLevel(obj, null);
            markLoaded(obj);
        }
    }

    private static void saveLevel(DynamicObject obj, Object parentId) {
        DynamicObjectType type = obj.getDynamicObjectType();
        DynamicProperty pk = (DynamicProperty) type.getPrimaryKey();
        if (BasedataProp.isEmptyId(obj.getPkValue())) {
            pk.setValue(obj, pk.getPropertyType() == String.class ? String.valueOf(newId()) : (Object) newId());
        }
        Object id = obj.getPkValue();
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        columns.add(pkAlias(type));
        values.add(id);
        if (type instanceof EntryType && parentId != null) {
            columns.add(((EntryType) type).getParentKeyAlias());
            values.add(parentId);
        }
        List<MuliLangTextProp> locale = new ArrayList<>();
        for (DynamicProperty p : type.getPropertyList()) {
            if (p == pk || p.isDbIgnore() || p.getAlias() == null || p instanceof DynamicCollectionProperty) {
                continue;
            }
            columns.add(p.getAlias());
            if (p instanceof BasedataProp) {
                Object ref = ((BasedataProp) p).getRefIdProp().getValue(obj);
                values.add(BasedataProp.isEmptyId(ref) ? null : ref);
            } else {
                values.add(jdbcValue(p.getValue(obj)));
            }
            if (p instanceof MuliLangTextProp) {
                locale.add((MuliLangTextProp) p);
            }
        }
        execute("MERGE INTO " + type.getAlias() + " (" + String.join(",", columns) + ") KEY (" + pkAlias(type)
                + ") VALUES (" + marks(columns.size()) + ")", values.toArray());
        if (!locale.isEmpty()) {
            saveLocale(obj, locale);
        }
        for (DynamicProperty p : type.getPropertyList()) {
            if (p instanceof EntryProp) {
                EntryType rowType = (EntryType) ((EntryProp) p).getDynamicCollectionItemPropertyType();
                DynamicObjectCollection rows = (DynamicObjectCollection) p.getValue(obj);
                Set<Object> kept = new LinkedHashSet<>();
                int seq = 0;
                for (DynamicObject row : rows) {
                    seq++;
                    if (row.containsProperty("seq")) {
                        row.set("seq", seq);
                    }
                    saveLevel(row, id);
                    kept.add(key(row.getPkValue()));
                }
                deleteRowsExcept(rowType, id, kept);
            } else if (p instanceof MulBasedataProp) {
                DynamicObjectType rowType = ((MulBasedataProp) p).getDynamicCollectionItemPropertyType();
                execute("DELETE FROM " + rowType.getAlias() + " WHERE fid = ?", id);
                for (DynamicObject row : (DynamicObjectCollection) p.getValue(obj)) {
                    Object ref = row.get(MulBasedataProp.BASEDATA_ID + "_id");
                    if (BasedataProp.isEmptyId(row.get("pkid"))) {
                        row.set("pkid", newId());
                    }
                    execute("INSERT INTO " + rowType.getAlias() + " (fpkid, fid, fbasedataid) VALUES (?,?,?)",
                            row.get("pkid"), id, BasedataProp.isEmptyId(ref) ? null : ref);
                }
            }
        }
    }

    private static void saveLocale(DynamicObject obj, List<MuliLangTextProp> locale) {
        DynamicObjectType type = obj.getDynamicObjectType();
        Object id = obj.getPkValue();
        String table = type.getAlias() + "_l";
        execute("DELETE FROM " + table + " WHERE " + pkAlias(type) + " = ?", id);
        Set<String> langs = new LinkedHashSet<>();
        for (MuliLangTextProp p : locale) {
            langs.addAll(((LocaleString) p.getValue(obj)).keySet());
        }
        for (String lang : langs) {
            List<String> columns = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            Collections.addAll(columns, "fpkid", pkAlias(type), "flocaleid");
            Collections.addAll(values, id + "_" + lang, id, lang);
            for (MuliLangTextProp p : locale) {
                columns.add(p.getAlias());
                values.add(((LocaleString) p.getValue(obj)).get(lang));
            }
            execute("INSERT INTO " + table + " (" + String.join(",", columns) + ") VALUES ("
                    + marks(columns.size()) + ")", values.toArray());
        }
    }

    /** Deletes the rows of an entry under {@code parentId} (and everything under them) but {@code kept}. */
    private static void deleteRowsExcept(EntryType rowType, Object parentId, Set<Object> kept) {
        List<Object> gone = new ArrayList<>();
        String pk = pkAlias(rowType);
        for (Map<String, Object> row : queryRows("SELECT " + pk + " FROM " + rowType.getAlias() + " WHERE "
                + rowType.getParentKeyAlias() + " = ?", parentId)) {
            Object id = row.get(pk.toLowerCase());
            if (!kept.contains(key(id))) {
                gone.add(id);
            }
        }
        deleteLevel(rowType, gone);
    }

    // ---- deleting ----

    /** Deletes objects by id with their entries; gives the number of objects deleted. */
    public static synchronized int delete(MainEntityType type, Collection<?> ids) {
        ensureTables(rootOf(type));
        int before = count(type.getAlias());
        deleteLevel(type, new ArrayList<>(ids));
        return before - count(type.getAlias());
    }

    private static int count(String table) {
        return ((Number) queryRows("SELECT COUNT(*) c FROM " + table).get(0).get("c")).intValue();
    }

    private static void deleteLevel(EntityType type, List<Object> ids) {
        if (ids.isEmpty()) {
            return;
        }
        String in = marks(ids.size());
        Object[] params = ids.toArray();
        for (DynamicProperty p : type.getPropertyList()) {
            if (p instanceof EntryProp) {
                EntryType rowType = (EntryType) ((EntryProp) p).getDynamicCollectionItemPropertyType();
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> row : queryRows("SELECT " + pkAlias(rowType) + " FROM " + rowType.getAlias()
                        + " WHERE " + rowType.getParentKeyAlias() + " IN (" + in + ")", params)) {
                    rows.add(row.values().iterator().next());
                }
                deleteLevel(rowType, rows);
            } else if (p instanceof MulBasedataProp) {
                execute("DELETE FROM " + ((MulBasedataProp) p).getDynamicCollectionItemPropertyType().getAlias()
                        + " WHERE fid IN (" + in + ")", params);
            } else if (p instanceof MuliLangTextProp) {
                execute("DELETE FROM " + type.getAlias() + "_l WHERE " + pkAlias(type) + " IN (" + in + ")", params);
            }
        }
        execute("DELETE FROM " + type.getAlias() + " WHERE " + pkAlias(type) + " IN (" + in + ")", params);
    }

    static String marks(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    // ---- queries over entities ----

    /** Ids of the objects matching the filters, in the given order, from {@code start}, at most {@code top} (-1: all). */
    public static List<Object> queryIds(MainEntityType type, QFilter[] filters, String orderBy, int start, int top) {
        ensureTables(rootOf(type));
        SqlBuilder sql = new SqlBuilder(type);
        String where = sql.where(filters);
        List<String[]> order = sql.orderBy(orderBy);
        StringBuilder text = new StringBuilder("SELECT DISTINCT t0.").append(pkAlias(type));
        for (int i = 0; i < order.size(); i++) {
            text.append(", ").append(order.get(i)[0]).append(" o").append(i);
        }
        text.append(" FROM ").append(sql.from()).append(where);
        if (!order.isEmpty()) {
            text.append(" ORDER BY ");
            for (int i = 0; i < order.size(); i++) {
                text.append(i == 0 ? "" : ", ").append("o").append(i).append(' ').append(order.get(i)[1]);
            }
        }
        text.append(SqlBuilder.limit(start, top));
        List<Object> ids = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (Map<String, Object> row : queryRows(text.toString(), sql.params().toArray())) {
            Object id = row.get(pkAlias(type).toLowerCase());
            if (seen.add(key(id))) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Flat rows of the selected fields (see {@link SqlBuilder#selectItems}). */
    public static DynamicObjectCollection query(MainEntityType type, String selectFields, QFilter[] filters,
                                                String orderBy, int start, int top, boolean distinct) {
        ensureTables(rootOf(type));
        SqlBuilder sql = new SqlBuilder(type);
        return sql.query(selectFields, filters, orderBy, start, top, distinct);
    }
}
