package kd.bos.entity.report;

import java.util.HashMap;
import java.util.Map;

/** Stand-in of the host's report filter: one item for each form field. */
public class FilterInfo {
    private final Map<String, FilterItemInfo> items = new HashMap<>();

    public FilterInfo(Map<String, Object> values) {
        values.forEach((key, value) -> items.put(key, new FilterItemInfo(value)));
    }

    public FilterItemInfo getFilterItem(String key) {
        return items.get(key);
    }

    public String getString(String key) {
        FilterItemInfo item = items.get(key);
        return item == null || item.getValue() == null ? null : item.getValue().toString();
    }
}
