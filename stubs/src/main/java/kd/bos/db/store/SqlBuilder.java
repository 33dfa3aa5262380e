// Part of the stand-in of the kd.bos platform (stubs/): its database layer, queries over entities.
package kd.bos.db.store;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

/**
 * Turns field paths of an entity ("number", "org.name", "entryentity.material.number",
 * "mulskillfamily.fbasedataid.id", "org_id") into columns, adding a left join for each entry,
 * referenced base data and multi-select child table on the way, and turns {@link QFilter}s into a
 * parameterised WHERE clause over them.
 */
final class SqlBuilder {
    private static final Pattern LITERAL = Pattern.compile("-?\\d+(\\.\\d+)?|'[^']*'");
    private static final Pattern IDENT = Pattern.compile("'[^']*'|[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");

    private final MainEntityType root;
    private final Map<String, String> tableAliases = new LinkedHashMap<>();
    private final StringBuilder joins = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    SqlBuilder(MainEntityType root) {
        this.root = root;
        tableAliases.put("", "t0");
    }

    String from() {
        return root.getAlias() + " t0" + joins;
    }

    List<Object> params() {
        return params;
    }

    /** The column expression of a field path. */
    String column(String path) {
        String[] steps = path.trim().split("\\.");
        String prefix = "";
        DynamicObjectType type = root;
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            boolean last = i == steps.length - 1;
            DynamicProperty p = type.getProperty(step);
            if (p == null) {
                throw new KDBizException("Unknown field " + path + " of " + root.getName());
            }
            String alias = tableAliases.get(prefix);
            String next = prefix.isEmpty() ? step : prefix + "." + step;
            if (p instanceof EntryProp) {
                EntryType rows = (EntryType) ((EntryProp) p).getDynamicCollectionItemPropertyType();
                String a = join(next, rows.getAlias(), rows.getParentKeyAlias(), alias + "." + DataStore.pkAlias(type));
                if (last) {
                    return a + "." + DataStore.pkAlias(rows);
                }
                type = rows;
            } else if (p instanceof MulBasedataProp) {
                DynamicObjectType rows = ((MulBasedataProp) p).getDynamicCollectionItemPropertyType();
                String a = join(next, rows.getAlias(), "fid", alias + "." + DataStore.pkAlias(type));
                if (last) {
                    return a + "." + MulBasedataProp.BASEDATA_ID;
                }
                type = rows;
            } else if (p instanceof BasedataProp) {
                if (last) {
                    return alias + "." + p.getAlias();
                }
                MainEntityType base = EntityMetadataCache.getDataEntityType(((BasedataProp) p).getBaseEntityId());
                DataStore.ensureTables(base);
                String rest = steps[i + 1];
                if (i + 1 == steps.length - 1 && "id".equals(rest)) {
                    return alias + "." + p.getAlias();
                }
                join(next, base.getAlias(), DataStore.pkAlias(base), alias + "." + p.getAlias());
                type = base;
            } else if (p.isDbIgnore() && step.endsWith("_id") && type.getProperty(step.substring(0, step.length() - 3)) instanceof BasedataProp) {
                DynamicProperty owner = type.getProperty(step.substring(0, step.length() - 3));
                if (!last) {
                    throw new KDBizException("Unknown field " + path + " of " + root.getName());
                }
                return alias + "." + owner.getAlias();
            } else {
                if (!last || p.isDbIgnore()) {
                    throw new KDBizException("Unknown field " + path + " of " + root.getName());
                }
                return alias + "." + p.getAlias();
            }
            prefix = next;
        }
        throw new KDBizException("Unknown field " + path + " of " + root.getName());
    }

    private String join(String path, String table, String column, String onColumn) {
        String alias = tableAliases.get(path);
        if (alias == null) {
            alias = "t" + tableAliases.size();
            tableAliases.put(path, alias);
            joins.append(" LEFT JOIN ").append(table).append(' ').append(alias)
                    .append(" ON ").append(alias).append('.').append(column).append(" = ").append(onColumn);
        }
        return alias;
    }

    // ---- WHERE ----

    String where(QFilter[] filters) {
        List<String> parts = new ArrayList<>();
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    parts.add(filter(f));
                }
            }
        }
        return parts.isEmpty() ? "" : " WHERE " + String.join(" AND ", parts);
    }

    private String filter(QFilter f) {
        String sql = "(" + condition(f) + ")";
        for (QFilter.QFilterNest nest : f.getNests()) {
            sql = "(" + sql + " " + nest.getOp() + " " + filter(nest.getFilter()) + ")";
        }
        return sql;
    }

    private String operand(String property) {
        String p = property.trim();
        if (LITERAL.matcher(p).matches()) {
            return p;
        }
        return column(p);
    }

    private String condition(QFilter f) {
        String cp = f.getCP() == null ? "=" : f.getCP().trim().toLowerCase();
        Object value = f.getValue();
        if (QFilter.CP_EXPRESSION.equals(cp)) {
            params.addAll(Arrays.asList((Object[]) value));
            return expression(f.getProperty());
        }
        if (QFilter.CP_FTLIKE.equals(cp)) {
            List<String> ors = new ArrayList<>();
            for (String p : f.getProperty().split(",")) {
                if (!p.trim().isEmpty()) {
                    ors.add(column(p) + " LIKE ?");
                    params.add("%" + value + "%");
                }
            }
            return ors.isEmpty() ? "1=1" : String.join(" OR ", ors);
        }
        String left = operand(f.getProperty());
        switch (cp) {
            case "is null":
                return left + " IS NULL";
            case "is not null":
                return left + " IS NOT NULL";
            case "in":
            case "not in": {
                List<Object> values = values(value);
                if (values.isEmpty()) {
                    return "in".equals(cp) ? "1=0" : "1=1";
                }
                params.addAll(values);
                return left + ("in".equals(cp) ? " IN (" : " NOT IN (") + DataStore.marks(values.size()) + ")";
            }
            case "like":
            case "not like":
                params.add(DataStore.jdbcValue(value));
                return left + ("like".equals(cp) ? " LIKE ?" : " NOT LIKE ?");
            case "=":
            case "!=":
            case "<>":
            case ">":
            case ">=":
            case "<":
            case "<=":
                if (value == null) {
                    // = and != test for null; an order against null holds for no row, as in SQL.
                    if ("=".equals(cp)) {
                        return left + " IS NULL";
                    }
                    if ("!=".equals(cp) || "<>".equals(cp)) {
                        return left + " IS NOT NULL";
                    }
                    return left + " " + cp + " NULL";
                }
                params.add(DataStore.jdbcValue(value));
                return left + " " + ("!=".equals(cp) ? "<>" : cp) + " ?";
            default:
                throw new KDBizException("Unknown compare operator " + f.getCP());
        }
    }

    private static List<Object> values(Object value) {
        List<Object> values = new ArrayList<>();
        if (value instanceof Collection) {
            for (Object v : (Collection<?>) value) {
                values.add(DataStore.jdbcValue(v));
            }
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                values.add(DataStore.jdbcValue(Array.get(value, i)));
            }
        } else if (value != null) {
            values.add(DataStore.jdbcValue(value));
        }
        return values;
    }

    /** Replaces the field paths in an expression by their columns; other words stay. */
    private String expression(String text) {
        Matcher m = IDENT.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String word = m.group();
            String replacement = word;
            if (!word.startsWith("'")) {
                try {
                    replacement = column(word);
                } catch (KDBizException notAField) {
                    replacement = word;
                }
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- ORDER BY, paging ----

    /** Each element is {column, "ASC" or "DESC"}. */
    List<String[]> orderBy(String orderBy) {
        List<String[]> order = new ArrayList<>();
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return order;
        }
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
            order.add(new String[]{column(words[0]), desc ? "DESC" : "ASC"});
        }
        return order;
    }

    static String limit(int start, int top) {
        if (top < 0 && start <= 0) {
            return "";
        }
        return " LIMIT " + (top < 0 ? Integer.MAX_VALUE : top) + " OFFSET " + Math.max(start, 0);
    }

    // ---- SELECT ----

    /** The items of a select list: "path", "path as label" or "path label". */
    static List<String[]> selectItems(String selectFields) {
        List<String[]> items = new ArrayList<>();
        for (String part : selectFields.split(",")) {
            String item = part.trim();
            if (item.isEmpty()) {
                continue;
            }
            String[] words = item.split("\\s+");
            if (words.length >= 3 && "as".equalsIgnoreCase(words[words.length - 2])) {
                items.add(new String[]{words[0], words[words.length - 1]});
            } else if (words.length == 2) {
                items.add(new String[]{words[0], words[1]});
            } else {
                items.add(new String[]{item, item});
            }
        }
        return items;
    }

    /** The SELECT text and the labels of its columns. */
    String selectSql(String selectFields, QFilter[] filters, String orderBy, int start, int top, boolean distinct,
                     List<String> labels) {
        List<String> columns = new ArrayList<>();
        for (String[] item : selectItems(selectFields)) {
            columns.add(operand(item[0]) + " \"" + item[1] + "\"");
            labels.add(item[1]);
        }
        String where = where(filters);
        List<String[]> order = orderBy(orderBy);
        StringBuilder sql = new StringBuilder("SELECT ");
        if (distinct) {
            sql.append("DISTINCT ");
        }
        sql.append(String.join(", ", columns)).append(" FROM ").append(from()).append(where);
        if (!order.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < order.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(order.get(i)[0]).append(' ').append(order.get(i)[1]);
            }
        }
        sql.append(limit(start, top));
        return sql.toString();
    }

    DynamicObjectCollection query(String selectFields, QFilter[] filters, String orderBy, int start, int top,
                                  boolean distinct) {
        List<String> labels = new ArrayList<>();
        String sql = selectSql(selectFields, filters, orderBy, start, top, distinct, labels);
        DynamicObjectType rowType = new DynamicObjectType(root.getName());
        for (String label : labels) {
            if (rowType.getProperty(label) == null) {
                rowType.registerProperty(new DynamicSimpleProperty(label, null, false));
            }
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        for (Map<String, Object> values : DataStore.queryRows(sql, params.toArray())) {
            DynamicObject row = new DynamicObject(rowType);
            for (String label : labels) {
                rowType.getProperty(label).setValue(row, values.get(label.toLowerCase()));
            }
            row.getDataEntityState().setFromDatabase(true);
            row.getDataEntityState().setBizChanged(false);
            rows.add(row);
        }
        return rows;
    }
}
