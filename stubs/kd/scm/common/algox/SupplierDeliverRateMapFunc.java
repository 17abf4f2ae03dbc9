package kd.scm.common.algox;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;

/**
 * Replacement of the sibling module's on-time rate function: every row plus ontimerate = ontimeqty /
 * orderqty x 100, two decimals, half up; 0 where orderqty is 0 or empty.
 */
public class SupplierDeliverRateMapFunc extends GroupReduceFunction {
    private static final long serialVersionUID = 1L;

    private final RowMeta rowMeta;
    private final RowMeta resultRowMeta;

    public SupplierDeliverRateMapFunc(RowMeta rowMeta) {
        this.rowMeta = rowMeta;
        Field[] fields = Arrays.copyOf(rowMeta.getFields(), rowMeta.getFields().length + 1);
        fields[fields.length - 1] = new Field("ontimerate");
        this.resultRowMeta = new RowMeta(fields);
    }

    @Override
    public void reduce(Iterable<RowX> rows, Collector collector) {
        int width = rowMeta.getFields().length;
        for (RowX row : rows) {
            BigDecimal orderqty = row.getBigDecimal(rowMeta.getFieldIndex("orderqty"));
            BigDecimal ontimeqty = row.getBigDecimal(rowMeta.getFieldIndex("ontimeqty"));
            Object[] values = new Object[width + 1];
            for (int i = 0; i < width; i++) {
                values[i] = row.get(i);
            }
            values[width] = orderqty == null || orderqty.signum() == 0 ? BigDecimal.ZERO
                    : (ontimeqty == null ? BigDecimal.ZERO : ontimeqty).multiply(BigDecimal.valueOf(100)).divide(orderqty, 2, RoundingMode.HALF_UP);
            collector.collect(new RowX(values));
        }
    }

    @Override
    public RowMeta getResultRowMeta() {
        return resultRowMeta;
    }
}
