/*
 * Report transform step that runs a group-reduce over the incoming DataSetX with
 * OrderCheckQtyMapFunc, built from the input's row metadata and the "scp_check" key.
 */
package kd.scm.scp.report.execute.trans;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scm.common.algox.OrderCheckQtyMapFunc;

public class ScpOrderCheckQtyTransform implements IDataXTransform {
    @Override
    public DataSetX doTransform(DataSetX srcData) {
        // 按对账单（scp_check）分组计算订单对账数量
        srcData = srcData.reduceGroup(new OrderCheckQtyMapFunc(srcData.getRowMeta(), "scp_check"));
        return srcData;
    }
}
