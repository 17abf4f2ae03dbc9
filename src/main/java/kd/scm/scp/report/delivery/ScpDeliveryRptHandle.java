/*
 * Builds the delivery report's dated segment columns and fixed query filters, and registers the
 * row transforms used after the union and after the sum row. setupCtx must run first, because it
 * loads the ScpDeliveryRptParam from the context into reportParam and every other method reads it.
 * buildShowColumn walks the segment keys in order. For each key it captions the current period
 * with getColumnName, then moves a running start date on by a day, a week, a month or a custom
 * group's span. Custom day groups come in as a JSON list and are sorted by beginDay each time, so
 * group i is read for segment i.
 */
package kd.scm.scp.report.delivery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.metadata.entity.report.ReportColumnFactory;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.common.util.DateUtil;

public class ScpDeliveryRptHandle implements IReportDataHandle {

    /**
     * Set by setupCtx from the context parameter "param"; it is null before that call.
     */
    private ScpDeliveryRptParam reportParam;

    /**
     * Appends one decimal column with scale 2 for each segment key, captioned with its period.
     * Example: date type "2", start March 1, three segments gives the captions "3.1-3.7",
     * "3.8-3.14" and "3.15-~", with the start date moving one week after each caption.
     */
    @Override
    public List<AbstractReportColumn> buildShowColumn(List<AbstractReportColumn> cols, ReportDataCtx ctx) {

        // 拼分段列
        List<String> addColumns = reportParam.getDivClums();
        // The four raw date and quantity keys are removed so only the per-period keys remain, and
        // the loop index i counts periods.
        addColumns.remove("promisedate");
        addColumns.remove("deliverydate");
        addColumns.remove("promiseqty");
        addColumns.remove("qty");

        ReportColumn tempQtyCol = null;
        Date startDate = this.reportParam.getStartdate();
        String datetype = this.reportParam.getDatetype();
        String columnName = null;
        for (int i = 0; i < addColumns.size(); i++) {
            // Only the final segment is open-ended, so only its caption ends in "~".
            if (i == addColumns.size() - 1) {
                columnName = getColumnName(startDate, datetype, true, i);
            } else {
                columnName = getColumnName(startDate, datetype, false, i);
            }
            // The caption is built before the date moves, so each caption starts at the current
            // startDate. Custom group spans move the date only when the date type is "4".
            if (null != reportParam.getGroup() && "4".equals(datetype)) {
                // 按日 分组
                List<Map> group = getSortGroup();

                // Needs at least as many groups as segment keys; with fewer, get(i) throws
                // IndexOutOfBoundsException.
                Map groupMap = group.get(i);
                // 没有结束天的分组不再往后推日期
                if (null != groupMap.get("endDay")) {
                    int beginDay = Integer.parseInt(String.valueOf(groupMap.get("beginDay")));
                    int endDay = Integer.parseInt(String.valueOf(groupMap.get("endDay")));
                    // A group from beginDay 1 to endDay 3 moves the start three days, so the next
                    // group begins the day after this one ends.
                    startDate = DateUtil.addDays(startDate, endDay - beginDay + 1);
                }
            } else {
                if ("1".equals(datetype)) {
                    startDate = DateUtil.addDays(startDate, 1);
                }
                if ("2".equals(datetype)) {
                    startDate = DateUtil.addWeek(startDate, 1);
                }
                if ("3".equals(datetype)) {
                    startDate = DateUtil.addMonth(startDate, 1);
                }
            }

            if (!"type".equals(columnName)) {
                tempQtyCol = ReportColumnFactory.createDecimalColumn(new LocaleString(columnName), addColumns.get(i), 2);
            }

            cols.add(tempQtyCol);
        }

        return cols;
    }

    /**
     * Parses the group JSON again on every call and bubble-sorts the maps in place by ascending
     * beginDay, so begin days 8, 1, 4 become 1, 4, 8. A missing beginDay becomes the text "null"
     * and makes parseInt throw NumberFormatException.
     */
    private List<Map> getSortGroup() {
        // 按日 分组
        List<Map> group = SerializationUtils.fromJsonString(reportParam.getGroup(), List.class);

        // 按开始天排序
        for (int i = 0; i < group.size() - 1; i++) {
            for (int j = 0; j < group.size() - 1 - i; j++) {
                Map min = group.get(j);
                Map max = group.get(j + 1);
                int minBeginDay = Integer.parseInt(String.valueOf(min.get("beginDay")));
                int maxBeginDay = Integer.parseInt(String.valueOf(max.get("beginDay")));
                if (minBeginDay > maxBeginDay) {
                    group.set(j, max);
                    group.set(j + 1, min);
                }
            }
        }

        return group;
    }

    /**
     * 组装列名称
     */
    public String getColumnName(Date currentTime, String dateType, Boolean isLast,  int i) {
        // The caption is month.day of currentTime without leading zeros, because Integer.valueOf
        // turns "03" into 3. It is followed by the period's last day or by "~". New formatters are
        // made on each call, so calls share no formatter state.
        SimpleDateFormat month = new SimpleDateFormat("MM");
        SimpleDateFormat day = new SimpleDateFormat("dd");
        String monString = Integer.valueOf(month.format(currentTime)).toString();
        String dayString = Integer.valueOf(day.format(currentTime)).toString();
        String aftermon = "";
        String afterday = "";

        StringBuilder strBuilder = new StringBuilder();
        // 头列 暂时都传出来
        strBuilder.append(monString).append('.').append(dayString);

        // 判断是否自定义，自定义分组不一样
        if (null != reportParam.getGroup()) {
            // Whenever a group JSON is set, the custom caption is used whatever the date type, and
            // group i gives the span of segment i.
            List<Map> group = getSortGroup();

            Map groupMap = group.get(i);
            int beginDay = Integer.parseInt(String.valueOf(groupMap.get("beginDay")));
            int endDay = 0;
            // A group with no endDay is the open tail, captioned "start-~".
            if (null == groupMap.get("endDay")) {
                // 没有结束天 代表 自定义分组的最后，返回 日期 + ~
                strBuilder.append('-');
                strBuilder.append('~');
            } else {
                endDay = Integer.parseInt(String.valueOf(groupMap.get("endDay")));
                // The end day is start plus span minus one, so beginDay 1 and endDay 3 from March
                // 1 gives "3.1-3.3".
                currentTime = DateUtil.addDays(currentTime, endDay - beginDay + 1);
                currentTime = DateUtil.addDays(currentTime, -1);
                aftermon = Integer.valueOf(month.format(currentTime)).toString();
                afterday = Integer.valueOf(day.format(currentTime)).toString();
                strBuilder.append('-');
                strBuilder.append(aftermon).append('.').append(afterday);
            }
        } else {

            // 日不需要尾列 自定义按每份的最后计算，周按周往后推，月按月推
            // 周 月 需要差值(日 不需要)，自定义都需要（日之外）
            if ("2".equals(dateType)) {
                // A week ends one week on minus a day, so March 1 gives "3.1-3.7". A month started
                // on March 1 ends March 31, giving "3.1-3.31".
                currentTime = DateUtil.addWeek(currentTime, 1);
                currentTime = DateUtil.addDays(currentTime, -1);
                aftermon = Integer.valueOf(month.format(currentTime)).toString();
                afterday = Integer.valueOf(day.format(currentTime)).toString();
            }
            if ("3".equals(dateType)) {
                currentTime = DateUtil.addMonth(currentTime, 1);
                currentTime = DateUtil.addDays(currentTime, -1);
                aftermon = Integer.valueOf(month.format(currentTime)).toString();
                afterday = Integer.valueOf(day.format(currentTime)).toString();
            }

            // Week and month captions always show a range, and in the last one "~" replaces the
            // end date. Day captions are the bare date, except the last one, which reads like
            // "3.31-~".
            if ("2".equals(dateType) || "3".equals(dateType)) {
                strBuilder.append('-');
                if (!isLast) {
                    strBuilder.append(aftermon).append('.').append(afterday);
                } else {
                    // 最后一列 日期 + ~
                    strBuilder.append('~');
                }
            }
            // 如果是日分段，最后一列 加 ~
            if ("1".equals(dateType) && isLast) {
                // 最后一列 日期 + ~
                strBuilder.append('-');
                strBuilder.append('~');
            }
        }

        return strBuilder.toString();
    }

    @Override
    public void setupCtx(ReportDataCtx ctx) {
        // The context must hold an ScpDeliveryRptParam under "param", or the cast throws
        // ClassCastException. The fixed filters are built afterwards because getFixedFilter reads
        // reportParam.
        Map<String, Object> params = ctx.getParams();
        reportParam = (ScpDeliveryRptParam)params.get("param");
        ctx.setFixedFs(this.getFixedFilter());
    }

    /**
     * 处理大宽表需要过滤的列信息
     */
    @Override
    public void handleBigtableCols(Set<String> repoColFilter, ReportDataCtx ctx) {
        // Adds to the big-table column filter set the four keys that buildShowColumn drops from
        // the segment list, plus promisestatus.
        repoColFilter.add("promisedate");
        repoColFilter.add("deliverydate");
        repoColFilter.add("promiseqty");
        repoColFilter.add("qty");
        repoColFilter.add("promisestatus");
    }

    /**
     * 构建报表固定过滤条件
     */
    private List<QFilter> getFixedFilter() {
        // Each condition is its own list entry. Optional ones are skipped when their parameter is
        // null or empty, while bill status, entry status and material presence are added on every
        // call.
        List<QFilter> fs = new ArrayList<>();

        if (null != reportParam.getOrgs() && reportParam.getOrgs().size() > 0) {
            QFilter q_org =
                new QFilter("purorg", "in", reportParam.getOrgs());
            fs.add(q_org);
        }

        if (null != reportParam.getMulmaterials()) {
            StringBuilder stringBuilder = new StringBuilder();
            // The material text is wrapped as %text%, so a match anywhere in the material name or
            // number qualifies.
            stringBuilder.append('%').append(reportParam.getMulmaterials()).append('%');

            QFilter q_material =
                new QFilter("material.name", "like", stringBuilder.toString())
                    .or(new QFilter("material.number", "like", stringBuilder.toString()));
            fs.add(q_material);
        }

        if (null != reportParam.getMulrecorgs() && reportParam.getMulrecorgs().size() > 0) {
            QFilter q_mulrecorgs =
                new QFilter("recorg", "in", reportParam.getMulrecorgs());
            fs.add(q_mulrecorgs);
        }

        // 商务伙伴过滤
        if (null != reportParam.getBizPartnerId() && 0 != reportParam.getBizPartnerId()) {
            // When no partner is chosen (null or 0), rows are limited to the ids from
            // BizPartnerUtil.getBizPartnerIds instead of a single partner.
            QFilter q_bizPartnerId =
                new QFilter("bizpartner", "=", reportParam.getBizPartnerId());
            fs.add(q_bizPartnerId);
        } else {
            QFilter q_bizPartnerIds =
                new QFilter("bizpartner", "in", BizPartnerUtil.getBizPartnerIds());
            fs.add(q_bizPartnerIds);
        }

        // 日期过滤
        if (reportParam.getStartdate() != null) {
            // Only a lower bound on billdate is built here; there is no end-date condition.
            QFilter filter =
                new QFilter("billdate", ">=", reportParam.getStartdate());
            fs.add(filter);
        }

        // 单据状态
        QFilter billstatus = new QFilter("billstatus", "=", "C");
        // Bill status "C" and entry status "A" are fixed and cannot be changed through
        // reportParam.
        fs.add(billstatus);

        // 采购明细行状态
        QFilter entrystatus = new QFilter("entrystatus", "=", "A");
        fs.add(entrystatus);

        QFilter material = QFilter.isNotNull("material");
        fs.add(material);

        return fs;
    }

    /**
     * 创建dataset后的转换
     */
    @Override
    public void transFormAfterUnion(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
        // The transform receives this handle's reportParam, so it depends on setupCtx having set
        // it.
        transCollector.add(new ScpDeliveryRptCols(this.reportParam, ctx));

    }

    @Override
    public void transFormAfterAddSumRow(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
        // Registered for the stage after the sum row is added, again with reportParam and ctx.
        transCollector.add(new ScpDeliverySumRptCols(this.reportParam, ctx));
    }

}
