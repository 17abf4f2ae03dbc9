package kd.bos.report.plugin;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.IReportView;

/** Stand-in of the host's report form plug-in; the host opens a report form with no plug-in on it. */
public class AbstractReportFormPlugin extends AbstractFormPlugin {
    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    public ReportQueryParam getQueryParam() {
        return ((IReportView) getView()).getQueryParam();
    }
}
