// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;

/**
 * The entity types of the forms and entities known to the stand-in. Each one is the file
 * {@code metadata/<key>.json} on the class path; a file may name another as {@code inherit}, whose
 * fields, entries, controls, plug-ins and operations it takes first.
 * <p>
 * Entity part of a file: {@code name}, {@code modelType} (BillFormModel, BaseFormModel,
 * BalanceModel, DynamicFormModel, ...), {@code appId}, {@code bizAppNumber}, {@code table}
 * (default t_&lt;key&gt;), {@code pkType} ("string" for text keys), {@code mainOrg},
 * {@code billNo}, {@code billStatus}, {@code fields} and {@code entries}. A field is
 * {@code {key, type, name, alias (column, default f<key>), maxLength, minLength, baseEntity,
 * default, items:[{value, name}], mustInput, table (multi-select base data), typeProp}}, where
 * type is the simple name of a class of kd.bos.entity.property (CreaterProp, CreateDateProp,
 * ModifierProp and ModifyDateProp are the creator, creation time, modifier and modification time
 * that the save operation fills). An entry is
 * {@code {key, name, table, fields, entries, link}}; its rows get "id" (fentryid), "seq" (fseq) and
 * the column fid pointing at the row above; {@code link} gives its rows conversion links (see
 * {@code addLinkEntry}).
 */
public class EntityMetadataCache {
    private static final String DIR = "metadata/";
    private static final Map<String, JSONObject> JSONS = new ConcurrentHashMap<>();
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static final Map<String, RefEntityType> REF_TYPES = new ConcurrentHashMap<>();

    private EntityMetadataCache() {
    }

    public static MainEntityType getDataEntityType(String key) {
        MainEntityType type = TYPES.get(key);
        if (type == null) {
            type = build(key, false);
            TYPES.put(key, type);
        }
        return type;
    }

    /** The type of the objects a base-data field referring to {@code key} holds. */
    public static RefEntityType getRefEntityType(String key) {
        RefEntityType type = REF_TYPES.get(key);
        if (type == null) {
            type = (RefEntityType) build(key, true);
            REF_TYPES.put(key, type);
        }
        return type;
    }

    public static boolean exists(String key) {
        return key != null && getMetaJson(key) != null;
    }

    /** True when the entity's key is a text (forms, apps) rather than a long id. */
    public static boolean isTextKey(String key) {
        JSONObject json = getMetaJson(key);
        return json != null && "string".equals(json.getString("pkType"));
    }

    /**
     * The metadata file of {@code key} with what it inherits merged in, null when there is none.
     * Arrays of objects with a "key" are merged by key (the inheriting file wins), arrays of texts
     * are joined, other values of the inheriting file replace the inherited ones.
     */
    public static JSONObject getMetaJson(String key) {
        if (key == null) {
            return null;
        }
        JSONObject json = JSONS.get(key);
        if (json == null) {
            JSONObject own = readFile(key);
            if (own == null) {
                return null;
            }
            own.putIfAbsent("key", key);
            String parent = own.getString("inherit");
            if (parent != null) {
                JSONObject base = getMetaJson(parent);
                if (base == null) {
                    throw new KDBizException("Metadata " + key + " inherits the unknown " + parent);
                }
                String path = base.getString("inheritPath");
                own.put("inheritPath", path == null || path.isEmpty() ? parent : path + "," + parent);
                json = merge(base, own);
            } else {
                json = own;
            }
            JSONS.put(key, json);
        }
        return json;
    }

    private static JSONObject readFile(String key) {
        InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream(DIR + key + ".json");
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            byte[] bytes = readAll(stream);
            return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new KDBizException("Cannot read metadata " + key + ": " + e.getMessage());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject merge(JSONObject base, JSONObject own) {
        JSONObject merged = new JSONObject(true);
        for (Map.Entry<String, Object> e : base.entrySet()) {
            if (!"key".equals(e.getKey()) && !"inherit".equals(e.getKey()) && !"abstract".equals(e.getKey())) {
                merged.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, Object> e : own.entrySet()) {
            Object inherited = merged.get(e.getKey());
            if (inherited instanceof JSONArray && e.getValue() instanceof JSONArray) {
                merged.put(e.getKey(), mergeArrays((JSONArray) inherited, (JSONArray) e.getValue()));
            } else {
                merged.put(e.getKey(), e.getValue());
            }
        }
        return merged;
    }

    private static JSONArray mergeArrays(JSONArray base, JSONArray own) {
        Map<Object, Object> byKey = new LinkedHashMap<>();
        int unkeyed = 0;
        for (JSONArray array : new JSONArray[]{base, own}) {
            for (Object item : array) {
                Object k = item instanceof JSONObject ? ((JSONObject) item).getString("key") : item;
                if (k == null) {
                    k = "#" + unkeyed++;
                }
                Object old = byKey.get(k);
                if (old instanceof JSONObject && item instanceof JSONObject) {
                    byKey.put(k, merge((JSONObject) old, (JSONObject) item));
                } else {
                    byKey.put(k, item);
                }
            }
        }
        return new JSONArray(new ArrayList<>(byKey.values()));
    }

    /** Keys of every metadata file on the class path, sorted. */
    public static List<String> getAllKeys() {
        TreeSet<String> keys = new TreeSet<>();
        try {
            Enumeration<URL> dirs = EntityMetadataCache.class.getClassLoader().getResources("metadata");
            while (dirs.hasMoreElements()) {
                URL url = dirs.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(url.toURI()).listFiles();
                    if (files != null) {
                        for (File f : files) {
                            addKey(keys, f.getName());
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String name = entries.nextElement().getName();
                            if (name.startsWith(DIR) && name.indexOf('/', DIR.length()) < 0) {
                                addKey(keys, name.substring(DIR.length()));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new KDBizException("Cannot list metadata: " + e.getMessage());
        }
        return new ArrayList<>(keys);
    }

    private static void addKey(TreeSet<String> keys, String fileName) {
        if (fileName.endsWith(".json")) {
            keys.add(fileName.substring(0, fileName.length() - ".json".length()));
        }
    }

    // ---- building types ----

    private static MainEntityType build(String key, boolean ref) {
        JSONObject json = getMetaJson(key);
        if (json == null) {
            throw new KDBizException("No metadata for " + key);
        }
        String modelType = json.getString("modelType");
        MainEntityType type;
        if (ref) {
            type = new RefEntityType(key);
        } else if ("BillFormModel".equals(modelType)) {
            type = new BillEntityType(key);
        } else if ("BaseFormModel".equals(modelType)) {
            type = new BasedataEntityType(key);
        } else {
            type = new MainEntityType(key);
        }
        type.setDisplayName(localeString(json.get("name")));
        type.setModelType(modelType);
        type.setBizAppNumber(json.getString("bizAppNumber"));
        type.setAppId(json.containsKey("appId") ? json.getString("appId") : json.getString("bizAppNumber"));
        type.setInheritPath(json.getString("inheritPath"));
        type.setMainOrg(json.getString("mainOrg"));
        type.setBillNo(json.getString("billNo"));
        type.setBillStatus(json.getString("billStatus"));
        String table = json.containsKey("table") ? json.getString("table") : "t_" + key;
        type.setAlias(table);
        FieldProp pk = "string".equals(json.getString("pkType")) ? new TextProp() : new BigIntProp();
        pk.setName("id");
        pk.setAlias("fid");
        pk.setPrimaryKey(true);
        pk.setSysField(true);
        type.registerProperty(pk);
        addFields(type, json.getJSONArray("fields"));
        addEntries(type, json.getJSONArray("entries"), false);
        return type;
    }

    private static void addEntries(EntityType owner, JSONArray entries, boolean sub) {
        if (entries == null) {
            return;
        }
        for (Object o : entries) {
            JSONObject e = (JSONObject) o;
            String key = e.getString("key");
            EntryType rows = sub ? new SubEntryType(key) : new EntryType(key);
            rows.setDisplayName(localeString(e.get("name")));
            rows.setAlias(e.containsKey("table") ? e.getString("table") : owner.getAlias() + "_" + key);
            rows.setParentKeyAlias("fid");
            BigIntProp pk = new BigIntProp();
            pk.setName("id");
            pk.setAlias("fentryid");
            pk.setPrimaryKey(true);
            pk.setSysField(true);
            rows.registerProperty(pk);
            IntegerProp seq = new IntegerProp();
            seq.setName("seq");
            seq.setAlias("fseq");
            seq.setSysField(true);
            rows.registerProperty(seq);
            addFields(rows, e.getJSONArray("fields"));
            registerEntry(owner, rows);
            addEntries(rows, e.getJSONArray("entries"), true);
            if (e.getBooleanValue("link")) {
                addLinkEntry(rows);
            }
        }
    }

    private static void registerEntry(EntityType owner, EntryType rows) {
        EntryProp prop = new EntryProp();
        prop.setName(rows.getName());
        prop.setDisplayName(rows.getDisplayName());
        prop.setDbIgnore(true);
        prop.setDynamicCollectionItemPropertyType(rows);
        owner.registerProperty(prop);
        rows.setParent(owner);
    }

    /**
     * The conversion links of an entry ({@code "link": true}): rows {@code <entry>_lk} under each
     * entry row, with the source's table id, bill id and row id ({@code <entry>_lk_stableid},
     * {@code _sbillid}, {@code _sid}).
     */
    private static void addLinkEntry(EntryType entry) {
        String key = entry.getName() + "_lk";
        LinkEntryType rows = new LinkEntryType(key);
        rows.setDisplayName(localeString("关联关系"));
        rows.setAlias(entry.getAlias() + "_lk");
        rows.setParentKeyAlias("fentryid");
        BigIntProp pk = new BigIntProp();
        pk.setName("id");
        pk.setAlias("flinkid");
        pk.setPrimaryKey(true);
        pk.setSysField(true);
        rows.registerProperty(pk);
        for (String name : new String[]{"stableid", "sbillid", "sid"}) {
            BigIntProp p = new BigIntProp();
            p.setName(key + "_" + name);
            p.setAlias("f" + name);
            rows.registerProperty(p);
        }
        registerEntry(entry, rows);
    }

    private static void addFields(EntityType owner, JSONArray fields) {
        if (fields == null) {
            return;
        }
        for (Object o : fields) {
            owner.registerProperty(field(owner, (JSONObject) o));
        }
    }

    private static DynamicProperty field(EntityType owner, JSONObject f) {
        String key = f.getString("key");
        String typeName = f.getString("type");
        DynamicProperty p;
        try {
            p = (DynamicProperty) Class.forName("kd.bos.entity.property." + typeName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new KDBizException("Field " + owner.getName() + "." + key + " has the unknown type " + typeName);
        }
        p.setName(key);
        p.setAlias(f.containsKey("alias") ? f.getString("alias") : "f" + key);
        p.setDisplayName(localeString(f.get("name")));
        if (f.containsKey("default")) {
            p.setDefaultValue(f.get("default"));
        }
        if (p instanceof FieldProp) {
            ((FieldProp) p).setMustInput(f.getBooleanValue("mustInput"));
        }
        if (p instanceof TextProp) {
            TextProp text = (TextProp) p;
            if (f.containsKey("maxLength")) {
                text.setMaxLenth(f.getIntValue("maxLength"));
            }
            text.setMinLenth(f.getIntValue("minLength"));
        }
        if (p instanceof ComboProp) {
            JSONArray items = f.getJSONArray("items");
            if (items != null) {
                for (Object i : items) {
                    JSONObject item = (JSONObject) i;
                    ((ComboProp) p).getComboItems().add(new ValueMapItem(item.getString("value"), localeString(item.get("name"))));
                }
            }
        }
        if (p instanceof ItemClassProp) {
            ((ItemClassProp) p).setTypePropName(f.getString("typeProp"));
        }
        if (p instanceof BasedataProp) {
            ((BasedataProp) p).setBaseEntityId(f.getString("baseEntity"));
        }
        if (p instanceof MulBasedataProp) {
            p.setDbIgnore(true);
            String table = f.containsKey("table") ? f.getString("table") : owner.getAlias() + "_" + key;
            ((MulBasedataProp) p).setBaseEntityId(f.getString("baseEntity"), table);
        }
        return p;
    }

    private static LocaleString localeString(Object name) {
        LocaleString text = new LocaleString();
        if (name instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) name).entrySet()) {
                text.put(e.getKey(), String.valueOf(e.getValue()));
            }
        } else if (name != null) {
            text.put("zh_CN", name.toString());
        }
        return text;
    }
}
