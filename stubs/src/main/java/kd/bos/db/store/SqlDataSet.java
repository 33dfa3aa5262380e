// Part of the stand-in of the kd.bos platform (stubs/): its database layer, data sets as SQL over H2.
package kd.bos.db.store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinHint;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

/**
 * A data set is a SQL query; each operation wraps it in a new query ({@code SELECT ... FROM (...)}),
 * and the rows are read when first asked for. Field names may hold dots ("baseunit.name"); in
 * expressions they are written as they are and quoted here. {@code Cast(x as Long)} and the other
 * Java type names in casts become SQL types.
 */
public class SqlDataSet implements DataSet {
    private static final Pattern WORD = Pattern.compile("'[^']*'|\"[^\"]*\"|[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");
    private static final Map<String, String> CAST_TYPES = new LinkedHashMap<>();

    static {
        CAST_TYPES.put("long", "BIGINT");
        CAST_TYPES.put("integer", "INT");
        CAST_TYPES.put("int", "INT");
        CAST_TYPES.put("string", "VARCHAR");
        CAST_TYPES.put("bigdecimal", "DECIMAL(38,10)");
        CAST_TYPES.put("boolean", "BOOLEAN");
        CAST_TYPES.put("date", "TIMESTAMP");
    }

    private static final Set<SqlDataSet> OPEN = ConcurrentHashMap.newKeySet();

    private final String sql;
    private final Object[] params;
    private List<String> fields;
    private Iterator<Map<String, Object>> rows;

    public SqlDataSet(String sql, Object... params) {
        this.sql = sql;
        this.params = params == null ? new Object[0] : params;
    }

    /** Counts a data set that QueryServiceHelper hands out as open until it is closed. */
    static SqlDataSet opened(SqlDataSet set) {
        OPEN.add(set);
        return set;
    }

    /** How many data sets handed out by QueryServiceHelper.queryDataSet are not closed yet. */
    public static int openCount() {
        return OPEN.size();
    }

    String sql() {
        return sql;
    }

    Object[] params() {
        return params;
    }

    /** The field names, as the query labels them. */
    List<String> fields() {
        if (fields == null) {
            fields = DataStore.columnLabels(sql, params);
        }
        return fields;
    }

    private String field(String name) {
        for (String f : fields()) {
            if (f.equalsIgnoreCase(name)) {
                return f;
            }
        }
        return null;
    }

    /** Rewrites an expression over this data set's fields as SQL over alias {@code d}. */
    String expression(String alias, String expr) {
        Matcher m = WORD.matcher(expr);
        StringBuffer sb = new StringBuffer();
        String previous = "";
        while (m.find()) {
            String word = m.group();
            String replacement = word;
            if (!word.startsWith("'") && !word.startsWith("\"")) {
                String f = field(word);
                if ("as".equalsIgnoreCase(previous) && CAST_TYPES.containsKey(word.toLowerCase(Locale.ROOT))
                        && expr.substring(m.end()).trim().startsWith(")")) {
                    replacement = CAST_TYPES.get(word.toLowerCase(Locale.ROOT));
                } else if ("as".equalsIgnoreCase(previous)) {
                    replacement = quote(word);
                } else if (f != null) {
                    replacement = alias + "." + quote(f);
                }
            }
            previous = word;
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static final Pattern ALIASED =
            Pattern.compile("(?is)^(.*?[A-Za-z0-9_)'\"])\\s+(?:as\\s+)?([A-Za-z_][A-Za-z0-9_]*)$");

    /** An expression and its label: {"expr", "label"}; the label is the alias, else the text. */
    static String[] aliased(String expr) {
        String e = expr.trim();
        Matcher m = ALIASED.matcher(e);
        if (m.matches() && !m.group(1).trim().toLowerCase(Locale.ROOT).matches(".*\\b(as|and|or|not|when|then|else|case|is|in|like)$")) {
            return new String[]{m.group(1).trim(), m.group(2)};
        }
        return new String[]{e, e};
    }

    private String selectItem(String expr) {
        String[] parts = aliased(expr);
        String label = field(parts[1]) != null ? field(parts[1]) : parts[1];
        return expression("d", parts[0]) + " " + quote(label);
    }

    @Override
    public DataSet select(String selectExpr) {
        return select(splitTopLevel(selectExpr));
    }

    @Override
    public DataSet select(String[] selectExprs) {
        List<String> items = new ArrayList<>();
        for (String e : selectExprs) {
            items.add(selectItem(e));
        }
        return new SqlDataSet("SELECT " + String.join(", ", items) + " FROM (" + sql + ") d", params);
    }

    static String[] splitTopLevel(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                parts.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        parts.add(text.substring(start).trim());
        parts.removeIf(String::isEmpty);
        return parts.toArray(new String[0]);
    }

    @Override
    public GroupbyDataSet groupBy(String[] groupFields) {
        SqlDataSet source = this;
        List<String> sums = new ArrayList<>();
        return new GroupbyDataSet() {
            @Override
            public GroupbyDataSet sum(String field) {
                sums.add(field);
                return this;
            }

            @Override
            public DataSet finish() {
                List<String> keys = new ArrayList<>();
                List<String> items = new ArrayList<>();
                for (String g : groupFields) {
                    String key = source.expression("d", g);
                    keys.add(key);
                    items.add(key + " " + quote(source.field(g) != null ? source.field(g) : g));
                }
                for (String s : sums) {
                    items.add("SUM(" + source.expression("d", s) + ") " + quote(source.field(s) != null ? source.field(s) : s));
                }
                return new SqlDataSet("SELECT " + String.join(", ", items) + " FROM (" + source.sql + ") d"
                        + (keys.isEmpty() ? "" : " GROUP BY " + String.join(", ", keys)), source.params);
            }
        };
    }

    @Override
    public JoinDataSet join(DataSet right, JoinType joinType) {
        SqlDataSet left = this;
        SqlDataSet other = (SqlDataSet) right;
        List<String[]> on = new ArrayList<>();
        List<String> items = new ArrayList<>();
        JoinHint[] hint = new JoinHint[1];
        return new JoinDataSet() {
            @Override
            public JoinDataSet on(String leftField, String rightField) {
                on.add(new String[]{leftField, rightField});
                return this;
            }

            @Override
            public JoinDataSet hint(JoinHint joinHint) {
                hint[0] = joinHint;
                return this;
            }

            @Override
            public JoinDataSet select(String[] leftFields, String[] rightFields) {
                for (String f : leftFields) {
                    items.add(left.expression("a", aliased(f)[0]) + " " + quote(name(left, f)));
                }
                boolean nullAsZero = hint[0] != null && hint[0].isNullAsZero();
                for (String f : rightFields) {
                    String expr = other.expression("b", aliased(f)[0]);
                    items.add((nullAsZero ? "COALESCE(" + expr + ", 0)" : expr) + " " + quote(name(other, f)));
                }
                return this;
            }

            @Override
            public DataSet finish() {
                List<String> conditions = new ArrayList<>();
                for (String[] pair : on) {
                    conditions.add(left.expression("a", pair[0]) + " = " + other.expression("b", pair[1]));
                }
                Object[] all = new Object[left.params.length + other.params.length];
                System.arraycopy(left.params, 0, all, 0, left.params.length);
                System.arraycopy(other.params, 0, all, left.params.length, other.params.length);
                String kind = joinType == JoinType.LEFT ? " LEFT JOIN " : " JOIN ";
                return new SqlDataSet("SELECT " + String.join(", ", items) + " FROM (" + left.sql + ") a" + kind
                        + "(" + other.sql + ") b ON " + String.join(" AND ", conditions), all);
            }
        };
    }

    private static String name(SqlDataSet set, String expr) {
        String label = aliased(expr)[1];
        String f = set.field(label);
        return f != null ? f : label;
    }

    @Override
    public RowMeta getRowMeta() {
        List<Field> list = new ArrayList<>();
        for (String f : fields()) {
            list.add(new Field(f));
        }
        return new RowMeta(list.toArray(new Field[0]));
    }

    private Iterator<Map<String, Object>> rows() {
        if (rows == null) {
            rows = DataStore.queryRows(sql, params).iterator();
        }
        return rows;
    }

    @Override
    public boolean hasNext() {
        return rows().hasNext();
    }

    @Override
    public Row next() {
        if (!rows().hasNext()) {
            throw new NoSuchElementException();
        }
        return new MapRow(rows().next());
    }

    @Override
    public Iterator<Row> iterator() {
        return new Iterator<Row>() {
            @Override
            public boolean hasNext() {
                return SqlDataSet.this.hasNext();
            }

            @Override
            public Row next() {
                return SqlDataSet.this.next();
            }
        };
    }

    @Override
    public void close() {
        rows = null;
        OPEN.remove(this);
    }

    /** A row read from the database; names are matched without regard to case. */
    static final class MapRow implements Row {
        private final Map<String, Object> values;

        MapRow(Map<String, Object> values) {
            this.values = values;
        }

        @Override
        public Object get(String field) {
            String key = field.toLowerCase(Locale.ROOT);
            if (!values.containsKey(key)) {
                throw new IllegalArgumentException("No field " + field + " in " + values.keySet());
            }
            return values.get(key);
        }

        @Override
        public String getString(String field) {
            Object v = get(field);
            return v == null ? null : v.toString();
        }

        @Override
        public BigDecimal getBigDecimal(String field) {
            Object v = get(field);
            if (v == null || v instanceof BigDecimal) {
                return (BigDecimal) v;
            }
            return new BigDecimal(v.toString());
        }
    }
}
