package kd.bplat.scmc.report.core.tpl;

import java.util.List;
import java.util.Set;

import kd.bos.entity.report.AbstractReportColumn;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;

/** Stand-in of the host's report data handle: the hooks of a report query, each a no-op by default. */
public interface IReportDataHandle {
    default void setupCtx(ReportDataCtx ctx) {
    }

    default void modifyBlocks(List<SrcBlockConf> blockCollector, ReportDataCtx ctx) {
    }

    default void handleBigtableCols(Set<String> repoColFilter, ReportDataCtx ctx) {
    }

    default void transFormAfterUnion(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
    }

    default void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
    }

    default void transFormAfterAddSumRow(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
    }

    default void transformResult(List<IDataTransform> transCollector, ReportDataCtx ctx) {
    }

    default List<AbstractReportColumn> buildShowColumn(List<AbstractReportColumn> cols, ReportDataCtx ctx) {
        return cols;
    }
}
