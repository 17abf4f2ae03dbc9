package kd.scm.common.algox;

import java.math.BigDecimal;
import java.util.Arrays;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Replacement of the sibling module's checked quantity function: every row plus payableqty, the sum
 * of entryentity1.qty1 over the audited bills of the check entity whose entry names the row's order
 * number and material.
 */
public class OrderCheckQtyMapFunc extends GroupReduceFunction {
    private static final long serialVersionUID = 1L;

    private final RowMeta rowMeta;
    private final RowMeta resultRowMeta;
    private final String checkEntity;

    public OrderCheckQtyMapFunc(RowMeta rowMeta, String checkEntity) {
        this.rowMeta = rowMeta;
        this.checkEntity = checkEntity;
        Field[] fields = Arrays.copyOf(rowMeta.getFields(), rowMeta.getFields().length + 1);
        fields[fields.length - 1] = new Field("payableqty");
        this.resultRowMeta = new RowMeta(fields);
    }

    @Override
    public void reduce(Iterable<RowX> rows, Collector collector) {
        int width = rowMeta.getFields().length;
        for (RowX row : rows) {
            Object material = row.get(rowMeta.getFieldIndex("material"));
            QFilter filter = new QFilter("billstatus", "=", "C")
                    .and("entryentity1.pobillno1", "=", row.get(rowMeta.getFieldIndex("billno")))
                    .and("entryentity1.material1", "=", material instanceof DynamicObject ? ((DynamicObject) material).getLong("material") : 0L);
            BigDecimal payable = BigDecimal.ZERO;
            for (DynamicObject entry : QueryServiceHelper.query(checkEntity, "entryentity1.qty1 qty1", filter.toArray())) {
                payable = entry.get("qty1") == null ? payable : payable.add(new BigDecimal(entry.getString("qty1")));
            }
            Object[] values = new Object[width + 1];
            for (int i = 0; i < width; i++) {
                values[i] = row.get(i);
            }
            values[width] = payable;
            collector.collect(new RowX(values));
        }
    }

    @Override
    public RowMeta getResultRowMeta() {
        return resultRowMeta;
    }
}
