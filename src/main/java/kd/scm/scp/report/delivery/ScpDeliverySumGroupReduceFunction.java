/*
 * Turns each incoming report row into two: a detail row marked type "0" and a summary copy marked
 * type "1". In the copy, each odd-numbered segment field takes the value of the even field after
 * it. Eight dimension fields are then cleared, so the copy keeps only period figures. The output
 * uses the input RowMeta unchanged, and each pair is emitted detail first.
 */
package kd.scm.scp.report.delivery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * 交货及时汇总行
 */
public class ScpDeliverySumGroupReduceFunction extends GroupReduceFunction {

    private static final long serialVersionUID = 4274170846897469478L;

    private RowMeta rowMeta;

    private ScpDeliveryRptParam param;

    /**
     * reduce and setHead resolve field names against this layout, and getResultRowMeta returns it
     * as the output layout.
     */
    public ScpDeliverySumGroupReduceFunction(ScpDeliveryRptParam rptParam, RowMeta rowMeta) {
        this.rowMeta = rowMeta;
        this.param = rptParam;
    }

    @Override
    public void reduce(Iterable<RowX> iterable, Collector collector) {
        for (RowX row : iterable) {
            // 生成汇总行
            RowX newRow = row.copy();
            int typeindex = this.rowMeta.getFieldIndex("type");
            row.set(typeindex, "0");
            newRow.set(typeindex, "1");

            int index = 0;
            // Sets how many segment fields to walk: two per custom group when a group is set and
            // the date type is "4", otherwise 32 for "1", 26 for "2" and 8 for "3". Any other date
            // type leaves 0, and the copy keeps its segment values.
            if (null != param.getGroup() &&"4".equals(param.getDatetype())) {
                // 当前日期分段
                List<Map> group = SerializationUtils.fromJsonString(param.getGroup(), List.class);
                index = group.size() * 2;
            } else {
                if ("1".equals(param.getDatetype())) {
                    index = 32;
                }
                if ("2".equals(param.getDatetype())) {
                    index = 26;
                }
                if ("3".equals(param.getDatetype())) {
                    index = 8;
                }
            }

            // 汇总行的每个分段取其后一列的值
            StringBuilder stringBuilder = new StringBuilder();
            // With index 8 this sets field1 from field2, field3 from field4, field5 from field6
            // and field7 from field8.
            for (int i = 0; i < index; i+=2 ) {
                stringBuilder.setLength(0);
                stringBuilder.append("field").append(i + 1);
                int divIndex = this.rowMeta.getFieldIndex(stringBuilder.toString());
                stringBuilder.setLength(0);
                stringBuilder.append("field").append(i + 2);
                int proIndex = this.rowMeta.getFieldIndex(stringBuilder.toString());
                newRow.set(divIndex, newRow.getBigDecimal(proIndex));
            }

            // 合计行设置空
            setHead(newRow);

            // 输出到下一阶段
            collector.collect(row);
            // Emitting the original before the copy places each summary row directly after its
            // detail row.
            collector.collect(newRow);
        }
    }

    /**
     * 设置合并行 值为空
     * @param newRow
     */
    private void setHead(RowX newRow) {
        // Only names found among the RowMeta fields are cleared, so listed names missing from the
        // layout are skipped.
        Field[] fields = this.rowMeta.getFields();
        List<String> nameList = new ArrayList(1024);

        // 物料
        nameList.add("material");

        // 物料名称
        nameList.add("materialname");

        // 单位
        nameList.add("unit");

        // 供应商
        nameList.add("supplier");

        // 采购组织
        nameList.add("purorg");

        // 仓库
        nameList.add("warehouse");

        // 收货组织
        nameList.add("recorg");

        // 收货地址
        nameList.add("recaddress");

        for (Field field : fields) {
            String name = field.getName();
            if (nameList.contains(name)) {
                newRow.set(this.rowMeta.getFieldIndex(name), null);
            }
        }

    }

    private void handleRow(RowX row) {}

    @Override
    public RowMeta getResultRowMeta() {
        return rowMeta;
    }
}
