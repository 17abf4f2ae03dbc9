package kd.bos.report;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.IFormView;

/** Stand-in of the host's report form view. */
public interface IReportView extends IFormView {
    ReportQueryParam getQueryParam();
}
