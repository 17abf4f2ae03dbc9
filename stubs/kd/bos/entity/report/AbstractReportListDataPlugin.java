package kd.bos.entity.report;

import kd.bos.algo.DataSet;

/** Stand-in of the host's report list data plug-in: gives the rows of a report query. */
public abstract class AbstractReportListDataPlugin {
    public abstract DataSet query(ReportQueryParam queryParam, Object selectedObj);
}
