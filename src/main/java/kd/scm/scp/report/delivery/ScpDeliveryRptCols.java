/*
 * Adds the per-segment quantity columns of the delivery timeliness report to each source row.
 * doTransform runs a SegmentFunction over the data. The function's constructor works out the
 * segment start dates and the widened row layout once from the param. reduce copies each row,
 * zero-fills the new quantity fields and drops qty and promiseqty into the segments their dates
 * fall in. Each input row gives exactly one output row, so the group step acts as a per-row map,
 * and the type field is added but left null.
 */
package kd.scm.scp.report.delivery;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.DataSetX;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scm.common.util.DateUtil;

/**
 * 交货及时分段列: adds type and the segment fields field1 .. fieldN to every row. Segment k starts at
 * the param's startdate moved k times as ScpDeliveryRptHandle.buildShowColumn moves its column
 * dates; the last segment has no end. field(2k+1) holds the row's qty when its deliverydate falls in
 * segment k, and field(2k+2) its promiseqty when its promisedate does.
 */
public class ScpDeliveryRptCols implements IDataXTransform {

    private ScpDeliveryRptParam param;

    public ScpDeliveryRptCols(ScpDeliveryRptParam param, ReportDataCtx ctx) {
        this.param = param;
    }

    @Override
    public DataSetX doTransform(DataSetX srcData) {
        return srcData.reduceGroup(new SegmentFunction(param, srcData.getRowMeta()));
    }

    private static class SegmentFunction extends GroupReduceFunction {

        private static final long serialVersionUID = 1L;

        private RowMeta rowMeta;

        private RowMeta resultRowMeta;

        /**
         * Holds one start per segment, in non-decreasing order as long as no group's endDay is
         * below its beginDay; getSegment depends on that order.
         */
        private Date[] segmentStarts;

        SegmentFunction(ScpDeliveryRptParam param, RowMeta rowMeta) {
            this.rowMeta = rowMeta;
            List<Map> group = null;
            int segments = 0;
            // Same segment count as ScpDeliverySumGroupReduceFunction: two fields a segment.
            if (null != param.getGroup() && "4".equals(param.getDatetype())) {
                // Sorting by beginDay lines up groups given out of order: beginDays 20, 1, 41
                // become 1, 20, 41.
                group = SerializationUtils.fromJsonString(param.getGroup(), List.class);
                group.sort(Comparator.comparingInt(g -> Integer.parseInt(String.valueOf(g.get("beginDay")))));
                segments = group.size();
            } else if ("1".equals(param.getDatetype())) {
                segments = 16;
            } else if ("2".equals(param.getDatetype())) {
                segments = 13;
            } else if ("3".equals(param.getDatetype())) {
                segments = 4;
            }
            // Any other datetype, or 4 without a group, leaves zero segments: only type is added
            // and getSegment always returns -1.
            segmentStarts = new Date[segments];
            Date startDate = param.getStartdate();
            // Example with groups 1-19, 20-40 and 41 onward, starting from S: the starts are S,
            // S+19 days (19-1+1) and S+40 days (40-20+1 more). The last group has no endDay, so
            // the date does not move again and the last segment stays open.
            for (int k = 0; k < segments; k++) {
                segmentStarts[k] = startDate;
                if (group != null) {
                    // A group without an end day does not move the date on.
                    if (null != group.get(k).get("endDay")) {
                        int beginDay = Integer.parseInt(String.valueOf(group.get(k).get("beginDay")));
                        int endDay = Integer.parseInt(String.valueOf(group.get(k).get("endDay")));
                        startDate = DateUtil.addDays(startDate, endDay - beginDay + 1);
                    }
                } else if ("1".equals(param.getDatetype())) {
                    startDate = DateUtil.addDays(startDate, 1);
                } else if ("2".equals(param.getDatetype())) {
                    startDate = DateUtil.addWeek(startDate, 1);
                } else {
                    // Reached only for datetype 3, as every other datetype without a group has no
                    // segments.
                    startDate = DateUtil.addMonth(startDate, 1);
                }
            }
            // Source fields keep their indexes; index width holds type, and width+1 to width+2N
            // hold field1 to field2N. A 10-field source with 4 segments grows to 19 fields.
            Field[] fields = Arrays.copyOf(rowMeta.getFields(), rowMeta.getFields().length + 1 + segments * 2);
            fields[rowMeta.getFields().length] = new Field("type");
            for (int i = 1; i <= segments * 2; i++) {
                fields[rowMeta.getFields().length + i] = new Field("field" + i);
            }
            resultRowMeta = new RowMeta(fields);
        }

        @Override
        public void reduce(Iterable<RowX> iterable, Collector collector) {
            int width = rowMeta.getFields().length;
            for (RowX row : iterable) {
                Object[] values = new Object[resultRowMeta.getFields().length];
                for (int i = 0; i < width; i++) {
                    values[i] = row.get(i);
                }
                // The fill starts at width+1, so only the quantity fields are zeroed and type
                // stays null.
                for (int i = width + 1; i < values.length; i++) {
                    values[i] = BigDecimal.ZERO;
                }
                int delivery = getSegment(row.getDate(rowMeta.getFieldIndex("deliverydate")));
                if (delivery >= 0) {
                    // Segment k's qty lands in field(2k+1), so segment 1 fills field3. A null or
                    // too-early date leaves all of these fields at zero.
                    values[width + 1 + 2 * delivery] = row.getBigDecimal(rowMeta.getFieldIndex("qty"));
                }
                int promise = getSegment(row.getDate(rowMeta.getFieldIndex("promisedate")));
                if (promise >= 0) {
                    // promiseqty goes to the even field beside it, field(2k+2).
                    values[width + 2 + 2 * promise] = row.getBigDecimal(rowMeta.getFieldIndex("promiseqty"));
                }
                collector.collect(new RowX(values));
            }
        }

        /**
         * The segment that the date falls in, or -1 for no date or a date before the first segment.
         */
        private int getSegment(Date date) {
            // Scans from the last start down, so the latest start not after the date wins and the
            // last segment has no end. With starts S, S+19 and S+40 days, S+25 gives 1 and S-1
            // gives -1.
            for (int k = segmentStarts.length - 1; date != null && k >= 0; k--) {
                if (date.compareTo(segmentStarts[k]) >= 0) {
                    return k;
                }
            }
            return -1;
        }

        @Override
        public RowMeta getResultRowMeta() {
            return resultRowMeta;
        }
    }
}
