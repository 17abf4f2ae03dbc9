package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in of the host's database: entities of rows loaded from JSON, read by every query of the
 * host stand-in. Nested objects are base data, arrays of objects are entry lists, yyyy-MM-dd text is
 * a date and a number with a fraction a BigDecimal.
 */
public final class DataStore {
    private static final Map<String, List<DynamicObject>> DATA = new HashMap<>();

    private DataStore() {
    }

    @SuppressWarnings("unchecked")
    public static void load(Map<String, Object> json) {
        DATA.clear();
        json.forEach((entity, rows) -> DATA.put(entity, (List<DynamicObject>) toValue(rows)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toValue(Object json) {
        if (json instanceof Map) {
            DynamicObject row = new DynamicObject();
            ((Map<String, Object>) json).forEach((k, v) -> row.set(k, toValue(v)));
            return row;
        }
        if (json instanceof List) {
            List list = ((List<?>) json).stream().anyMatch(v -> v instanceof Map) ? new DynamicObjectCollection() : new ArrayList<>();
            ((List<?>) json).forEach(v -> list.add(toValue(v)));
            return list;
        }
        if (json instanceof Integer) {
            return ((Integer) json).longValue();
        }
        if (json instanceof Double) {
            return BigDecimal.valueOf((Double) json);
        }
        Date date = json instanceof String ? parseDate((String) json) : null;
        return date == null ? json : date;
    }

    /** A yyyy-MM-dd text, with an optional HH:mm:ss, as a date; other text gives null. */
    public static Date parseDate(String text) {
        if (!text.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            return null;
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    /**
     * The rows of an entity, one for each element of each entry list that the select or the filters
     * name, that pass every filter, in the order given, with the selected paths under their aliases.
     * A null select gives the rows themselves.
     */
    public static List<DynamicObject> query(String entity, String select, QFilter[] filters, String orderBy) {
        List<String[]> cols = columns(select);
        Set<String> paths = new HashSet<>();
        cols.forEach(c -> paths.add(c[0]));
        List<QFilter> fs = filters == null ? Collections.emptyList() : Arrays.asList(filters);
        fs.stream().filter(f -> f != null).forEach(f -> f.collectProperties(paths));
        Set<String> heads = paths.stream().map(p -> p.split("\\.")[0]).collect(Collectors.toSet());
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : DATA.getOrDefault(entity, Collections.emptyList())) {
            List<DynamicObject> flat = Collections.singletonList(row);
            for (String head : heads) {
                if (row.get(head) instanceof DynamicObjectCollection) {
                    List<DynamicObject> next = new ArrayList<>();
                    for (DynamicObject r : flat) {
                        for (DynamicObject entry : (DynamicObjectCollection) row.get(head)) {
                            DynamicObject copy = r.copy();
                            copy.set(head, entry);
                            next.add(copy);
                        }
                    }
                    flat = next;
                }
            }
            flat.stream().filter(r -> fs.stream().allMatch(f -> f == null || f.test(r))).forEach(rows::add);
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            rows.sort(comparator(orderBy.split(","), DynamicObject::get));
        }
        if (select == null) {
            return rows;
        }
        List<DynamicObject> result = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            DynamicObject out = new DynamicObject();
            cols.forEach(c -> out.set(c[1], row.get(c[0])));
            result.add(out);
        }
        return result;
    }

    /** The query as a data set whose fields are the select's aliases. */
    public static DataSetX queryDataSet(String entity, String select, QFilter[] filters, String orderBy) {
        List<String> names = columns(select).stream().map(c -> c[1]).collect(Collectors.toList());
        return toDataSet(names, query(entity, select, filters, orderBy));
    }

    public static DataSetX toDataSet(List<String> names, List<DynamicObject> rows) {
        List<RowX> data = new ArrayList<>(rows.size());
        rows.forEach(r -> data.add(new RowX(names.stream().map(r::get).toArray())));
        return new DataSetX(new RowMeta(names.stream().map(Field::new).toArray(Field[]::new)), data);
    }

    /** "a.b alias, c" as {path, alias} pairs; without an alias the path names the result. */
    private static List<String[]> columns(String select) {
        List<String[]> cols = new ArrayList<>();
        if (select != null) {
            for (String item : select.split(",")) {
                String[] parts = item.trim().split("\\s+");
                cols.add(new String[] {parts[0], parts[parts.length - 1]});
            }
        }
        return cols;
    }

    /** Orders by "f1 desc, f2"; values compare as {@link #compare} says, nulls first. */
    public static <R> Comparator<R> comparator(String[] specs, java.util.function.BiFunction<R, String, Object> getter) {
        Comparator<R> result = (a, b) -> 0;
        for (String spec : specs) {
            String[] parts = spec.trim().split("\\s+");
            Comparator<R> one = (a, b) -> compare(getter.apply(a, parts[0]), getter.apply(b, parts[0]));
            result = result.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? one.reversed() : one);
        }
        return result;
    }

    /** The value that a row compares, groups and joins by: base data by its id, numbers by value. */
    public static Object key(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value instanceof Number ? new BigDecimal(value.toString()).stripTrailingZeros() : value;
    }

    /**
     * Compares two values: dates as dates, a boolean against "1"/"true" or "0"/"false", numbers by
     * value whatever their type or text, other values as text; null comes first.
     */
    public static int compare(Object a, Object b) {
        a = key(a);
        b = key(b);
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Date || b instanceof Date) {
            Date x = a instanceof Date ? (Date) a : parseDate(a.toString());
            Date y = b instanceof Date ? (Date) b : parseDate(b.toString());
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        } else if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(isTrue(a), isTrue(b));
        } else if (a instanceof BigDecimal || b instanceof BigDecimal) {
            try {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            } catch (NumberFormatException e) {
                // not a number on one side: compared as text below
            }
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean isTrue(Object value) {
        return "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString());
    }
}
