package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

/**
 * Stand-in of the host's query filter: a condition on a property path, chained with and / or from
 * left to right, tested in memory on a row by the rules of {@link DataStore#compare}. A property
 * that the row does not carry matches nothing.
 */
public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<String> ops = new ArrayList<>();
    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, "is not null", null);
    }

    public QFilter and(QFilter filter) {
        ops.add("AND");
        nests.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        ops.add("OR");
        nests.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** Adds the property of this filter and of every nested one. */
    public void collectProperties(Collection<String> properties) {
        properties.add(property);
        nests.forEach(f -> f.collectProperties(properties));
    }

    /**
     * The host turns a filter into a database condition through its ORM; this stub instead tests
     * each row in memory, applying each nested filter's and / or to the result so far, from left
     * to right.
     */
    public boolean test(DynamicObject row) {
        boolean result = testOwn(row);
        for (int i = 0; i < nests.size(); i++) {
            boolean next = nests.get(i).test(row);
            result = "AND".equals(ops.get(i)) ? result && next : result || next;
        }
        return result;
    }

    private boolean testOwn(DynamicObject row) {
        if (!row.containsProperty(property.split("\\.")[0])) {
            return false;
        }
        Object v = row.get(property);
        if ("is null".equals(cp) || "is not null".equals(cp)) {
            return (v == null) == "is null".equals(cp);
        }
        if (v == null) {
            return false;
        }
        switch (cp) {
            case "=":
                return DataStore.compare(v, value) == 0;
            case "!=":
                return DataStore.compare(v, value) != 0;
            case ">":
                return DataStore.compare(v, value) > 0;
            case ">=":
                return DataStore.compare(v, value) >= 0;
            case "<":
                return DataStore.compare(v, value) < 0;
            case "<=":
                return DataStore.compare(v, value) <= 0;
            case "in":
                return in(v);
            case "not in":
                return !in(v);
            case "like":
                return like(v.toString());
            case "match":
                return v.toString().toLowerCase().contains(String.valueOf(value).toLowerCase());
            default:
                throw new IllegalArgumentException("unknown operator " + cp);
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
    }

    private boolean in(Object v) {
        return values().stream().anyMatch(x -> DataStore.compare(v, x) == 0);
    }

    private boolean like(String text) {
        StringBuilder regex = new StringBuilder("(?s)");
        for (char c : String.valueOf(value).toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return text.matches(regex.toString());
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property).append(' ').append(cp);
        if (value != null) {
            text.append(' ').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        }
        for (int i = 0; i < nests.size(); i++) {
            text.append(' ').append(ops.get(i)).append(" (").append(nests.get(i)).append(')');
        }
        return text.toString();
    }
}
