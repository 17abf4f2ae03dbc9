package kd.scm.common.algox;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.scm.common.util.DateUtil;

/**
 * Replacement of the sibling module's on-time quantity function: for one order entry with its joined
 * receipt or in-stock rows, the first row plus ontimeqty (basicqty of the rows whose billdate is on
 * or before entrydelidate, to the day) and delayqty (the later ones).
 */
public class SupplierDeliverQtyMapFunc extends GroupReduceFunction {
    private static final long serialVersionUID = 1L;

    private final RowMeta rowMeta;
    private final RowMeta resultRowMeta;

    public SupplierDeliverQtyMapFunc(RowMeta rowMeta) {
        this.rowMeta = rowMeta;
        Field[] fields = Arrays.copyOf(rowMeta.getFields(), rowMeta.getFields().length + 2);
        fields[fields.length - 2] = new Field("ontimeqty");
        fields[fields.length - 1] = new Field("delayqty");
        this.resultRowMeta = new RowMeta(fields);
    }

    @Override
    public void reduce(Iterable<RowX> rows, Collector collector) {
        int billdate = rowMeta.getFieldIndex("billdate");
        int entrydelidate = rowMeta.getFieldIndex("entrydelidate");
        int basicqty = rowMeta.getFieldIndex("basicqty");
        int width = rowMeta.getFields().length;
        BigDecimal ontime = BigDecimal.ZERO;
        BigDecimal delay = BigDecimal.ZERO;
        Object[] values = null;
        for (RowX row : rows) {
            if (values == null) {
                values = new Object[width + 2];
                for (int i = 0; i < width; i++) {
                    values[i] = row.get(i);
                }
            }
            Date billDay = row.getDate(billdate);
            Date dueDay = row.getDate(entrydelidate);
            BigDecimal qty = row.getBigDecimal(basicqty);
            if (billDay == null || dueDay == null || qty == null) {
                continue;
            }
            if (DateUtil.date2str(billDay, "yyyyMMdd").compareTo(DateUtil.date2str(dueDay, "yyyyMMdd")) <= 0) {
                ontime = ontime.add(qty);
            } else {
                delay = delay.add(qty);
            }
        }
        if (values != null) {
            values[width] = ontime;
            values[width + 1] = delay;
            collector.collect(new RowX(values));
        }
    }

    @Override
    public RowMeta getResultRowMeta() {
        return resultRowMeta;
    }
}
