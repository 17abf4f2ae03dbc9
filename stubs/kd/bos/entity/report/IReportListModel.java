package kd.bos.entity.report;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in of the host's report list model: the result rows by index. */
public interface IReportListModel {
    DynamicObject getRowData(int row);
}
