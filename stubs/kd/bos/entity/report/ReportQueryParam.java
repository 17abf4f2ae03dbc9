package kd.bos.entity.report;

import java.util.HashMap;
import java.util.Map;

/** Stand-in of the host's report query parameter: the filter and the custom params. */
public class ReportQueryParam {
    private FilterInfo filter;
    private final Map<String, Object> customParam = new HashMap<>();

    public FilterInfo getFilter() {
        return filter;
    }

    public void setFilter(FilterInfo filter) {
        this.filter = filter;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }
}
