package kd.scm.scp.report.delivery;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;

/**
 * 交货及时汇总行: every row stands as its type 0 row (required quantities) followed by its type 1
 * copy (promised quantities), through ScpDeliverySumGroupReduceFunction.
 */
public class ScpDeliverySumRptCols implements IDataXTransform {

    private ScpDeliveryRptParam param;

    public ScpDeliverySumRptCols(ScpDeliveryRptParam param, ReportDataCtx ctx) {
        this.param = param;
    }

    @Override
    public DataSetX doTransform(DataSetX srcData) {
        return srcData.reduceGroup(new ScpDeliverySumGroupReduceFunction(param, srcData.getRowMeta()));
    }
}
