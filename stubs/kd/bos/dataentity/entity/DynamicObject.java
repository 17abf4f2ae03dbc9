package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of the host's data object: named values of one row; a dotted path walks nested objects.
 * It prints by name, else number, else id.
 */
public class DynamicObject {
    private final Map<String, Object> values;

    public DynamicObject() {
        this(new LinkedHashMap<>());
    }

    public DynamicObject(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String path) {
        Object value = this;
        for (String name : path.split("\\.")) {
            if (!(value instanceof DynamicObject)) {
                return null;
            }
            value = ((DynamicObject) value).values.get(name);
        }
        return value;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name);
    }

    public DynamicObject copy() {
        return new DynamicObject(new LinkedHashMap<>(values));
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    @Override
    public String toString() {
        for (String name : new String[] {"name", "number", "id"}) {
            if (values.get(name) != null) {
                return values.get(name).toString();
            }
        }
        return values.toString();
    }
}
