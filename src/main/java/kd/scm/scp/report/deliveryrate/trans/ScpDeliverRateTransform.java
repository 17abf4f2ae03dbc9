/*
 * Runs SupplierDeliverRateMapFunc over the grouped rows, passing it the incoming row layout, to
 * produce the on-time delivery rate.
 */
package kd.scm.scp.report.deliveryrate.trans;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scm.common.algox.SupplierDeliverRateMapFunc;

/**
 * 采购给供应商，及时交货率
 */
public class ScpDeliverRateTransform implements IDataXTransform
{
	@Override
	public DataSetX doTransform(DataSetX srcData)
	{
		// 计算及时交货率
		srcData = srcData.reduceGroup(new SupplierDeliverRateMapFunc(srcData.getRowMeta()));
		return srcData;
	}
}
