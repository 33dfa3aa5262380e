// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.orm.query;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A query condition: a property path (e.g. {@code "org.name"}), a compare operator and a value,
 * followed by nested conditions joined with AND or OR.
 *
 * <p>{@link #and} and {@link #or} change this filter and return it. The nested conditions are
 * applied left to right in the order they were added, each nested filter as one group:
 * {@code a.and(b).or(c)} means {@code ((a AND (b)) OR (c))}.
 *
 * <p>Compare operators used by callers: {@code =, !=, <, <=, >, >=, like, in, not in, is null,
 * is not null}. {@code in}/{@code not in} take a Collection or an array. Two special kinds exist:
 * {@link #of} ({@link #CP_EXPRESSION}: the property holds an expression with {@code ?} placeholders,
 * the value the parameters as Object[]) and {@link #ftlike} ({@link #CP_FTLIKE}: the property holds
 * the comma-separated searched properties, the value the searched text).
 */
public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String AND = "AND";
    public static final String OR = "OR";

    /** cp of a filter made by {@link #of}: property = expression text, value = Object[] parameters. */
    public static final String CP_EXPRESSION = "expr";
    /** cp of a filter made by {@link #ftlike}: property = comma-separated properties, value = text. */
    public static final String CP_FTLIKE = "ftlike";
    public static final String CP_IS_NULL = "is null";
    public static final String CP_IS_NOT_NULL = "is not null";

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();
    private QFilterHint qFilterHint;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /** A condition written as an expression with {@code ?} placeholders, e.g. {@code of("qty > ?", 0)}. */
    public static QFilter of(String expression, Object... params) {
        return new QFilter(expression, CP_EXPRESSION, params == null ? new Object[0] : params.clone());
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, CP_IS_NULL, null);
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, CP_IS_NOT_NULL, null);
    }

    /** Full-text like of {@code text} over any of {@code properties}. */
    public static QFilter ftlike(String text, String... properties) {
        return new QFilter(String.join(",", properties), CP_FTLIKE, text);
    }

    public QFilter and(QFilter other) {
        return addNest(AND, other);
    }

    public QFilter and(String property, String cp, Object value) {
        return addNest(AND, new QFilter(property, cp, value));
    }

    public QFilter or(QFilter other) {
        return addNest(OR, other);
    }

    public QFilter or(String property, String cp, Object value) {
        return addNest(OR, new QFilter(property, cp, value));
    }

    private QFilter addNest(String op, QFilter other) {
        if (other != null) {
            nests.add(new QFilterNest(op, other));
        }
        return this;
    }

    /** This filter as the single element of an array, the shape the query helpers take. */
    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** The nested conditions in the order they were added. */
    public List<QFilterNest> getNests() {
        return Collections.unmodifiableList(nests);
    }

    public QFilterHint getQFilterHint() {
        return qFilterHint;
    }

    public void setQFilterHint(QFilterHint qFilterHint) {
        this.qFilterHint = qFilterHint;
    }

    /** The whole filter as text that {@link #fromSerializedString} turns back into an equal filter. */
    public String toSerializedString() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException("QFilter cannot be serialized (a value is not serializable): " + this, e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static QFilter fromSerializedString(String text) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Not a serialized QFilter: " + text, e);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (QFilter) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new IllegalArgumentException("Not a serialized QFilter: " + text, e);
        }
    }

    @Override
    public String toString() {
        String text = selfText();
        String lastOp = null;
        for (QFilterNest nest : nests) {
            if (lastOp != null && !lastOp.equals(nest.getOp())) {
                text = "(" + text + ")";
            }
            text = text + " " + nest.getOp() + " (" + nest.getFilter() + ")";
            lastOp = nest.getOp();
        }
        return text;
    }

    private String selfText() {
        if (CP_EXPRESSION.equals(cp)) {
            return property + " " + valueText(value);
        }
        if (CP_FTLIKE.equals(cp)) {
            return "ftlike(" + valueText(value) + ") on (" + property + ")";
        }
        if (CP_IS_NULL.equals(cp) || CP_IS_NOT_NULL.equals(cp)) {
            return property + " " + cp;
        }
        return property + " " + cp + " " + valueText(value);
    }

    private static String valueText(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof CharSequence) {
            return "'" + v + "'";
        }
        if (v.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0, n = Array.getLength(v); i < n; i++) {
                items.add(Array.get(v, i));
            }
            return listText(items);
        }
        if (v instanceof Collection) {
            return listText((Collection<?>) v);
        }
        return String.valueOf(v);
    }

    private static String listText(Collection<?> items) {
        StringBuilder sb = new StringBuilder("(");
        Iterator<?> it = items.iterator();
        while (it.hasNext()) {
            sb.append(valueText(it.next()));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.append(')').toString();
    }

    /** One nested condition: the joining operator ({@link #AND} or {@link #OR}) and the filter. */
    public static final class QFilterNest implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public boolean isAnd() {
            return AND.equals(op);
        }

        public QFilter getFilter() {
            return filter;
        }

        @Override
        public String toString() {
            return op + " (" + filter + ")";
        }
    }
}
