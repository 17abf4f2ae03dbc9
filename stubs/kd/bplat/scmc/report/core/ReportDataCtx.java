package kd.bplat.scmc.report.core;

import java.util.List;
import java.util.Map;

import kd.bos.algox.JobSession;
import kd.bos.orm.query.QFilter;

/** Stand-in of the host's report query context: custom params, page and fixed filters, data job. */
public class ReportDataCtx {
    private final Map<String, Object> params;
    private final JobSession currentJob = new JobSession();
    private List<QFilter> pageFs;
    private List<QFilter> fixedFs;

    public ReportDataCtx(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public List<QFilter> getPageFs() {
        return pageFs;
    }

    public void setPageFs(List<QFilter> pageFs) {
        this.pageFs = pageFs;
    }

    public List<QFilter> getFixedFs() {
        return fixedFs;
    }

    public void setFixedFs(List<QFilter> fixedFs) {
        this.fixedFs = fixedFs;
    }

    public JobSession getCurrentJob() {
        return currentJob;
    }
}
