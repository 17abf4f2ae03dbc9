package kd.bos.entity.report;

/** Stand-in of the host's report filter item: one form field's value. */
public class FilterItemInfo {
    private final Object value;

    public FilterItemInfo(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
