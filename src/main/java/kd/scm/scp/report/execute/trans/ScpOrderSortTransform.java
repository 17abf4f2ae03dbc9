/*
 * Report transform that sorts the source DataSet by id, then billdate, then material, all
 * descending, so rows sharing an order id end up adjacent.
 */
package kd.scm.scp.report.execute.trans;

import kd.bos.algo.DataSet;
import kd.bplat.scmc.report.core.tpl.IDataTransform;

/**   
* @Description: 对于采购订单查询报表，根据采购订单id、单据日期、物料对source数据进行降序排序  
*/
public class ScpOrderSortTransform implements IDataTransform{
    @Override
    public DataSet doTransform(DataSet srcData) {
        srcData = srcData.orderBy(new String[] { "id desc", "billdate desc", "material desc" });
        return srcData;
    }
}
