package kd.bos.entity.report;

/** Stand-in of the host's report column base. */
public abstract class AbstractReportColumn {
}
