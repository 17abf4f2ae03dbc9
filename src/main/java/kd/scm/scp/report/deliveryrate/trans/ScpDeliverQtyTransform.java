/*
 * Attaches delivered quantities to each purchase order entry. It queries receipt or in-stock lines
 * that match the report's partner filter and org IDs, left-joins them to the order rows by order
 * entry id, and lets SupplierDeliverQtyMapFunc reduce the joined rows of each order entry.
 */
package kd.scm.scp.report.deliveryrate.trans;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.input.OrmInput;
import kd.bos.algox.DataSetX;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scm.common.algox.SupplierDeliverQtyMapFunc;
import kd.scm.scp.report.util.RptParam;

/**
 * 采购给供应商统计按时交货数
 */
public class ScpDeliverQtyTransform implements IDataXTransform
{
	private ReportDataCtx ctx;
	private RptParam reportParam;
	/**
	 * poentryid is one of the grouping keys, so each order entry forms its own group; an entry
	 * with three matching receipt lines gives three joined rows and one group.
	 */
	private final static String[] GROUP_COLS = new String[] { "org",
			"supplier", "material", "materialnametext",
			"materialmodel", "orderqty",
			"poentryid" };

	public ScpDeliverQtyTransform(ReportDataCtx ctx, RptParam reportParam)
	{
		this.ctx = ctx;
		this.reportParam = reportParam;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData)
	{
		List<QFilter> qFilters = new ArrayList<>(5);
		List<QFilter> bizPartnerFilter = reportParam.getBizPartnerFilter();
		if (bizPartnerFilter != null && !bizPartnerFilter.isEmpty())
		{
			qFilters.addAll(bizPartnerFilter);
		}
		// Only org IDs are used here, even when the page filter matched orgs by name.
		qFilters.add(new QFilter("org", "in", reportParam.getOrgs()));
		// Receipts exclude return lines and add the receipt filter; any other entity type takes
		// the in-stock filter instead.
		if ("scp_receipt".equals(reportParam.getEntitytype()))
		{
			qFilters.add(new QFilter("isreturn", "=", Boolean.FALSE));
			qFilters.addAll(reportParam.getReceiptFilter());
		}
		else
		{
			qFilters.addAll(reportParam.getInStockFilter());
		}

		String selectFields = "billdate,materialentry.poentryid poentryid_right,materialentry.basicqty basicqty";
		OrmInput input = new OrmInput("ScpDeliverQtyTransform", reportParam.getEntitytype(), selectFields,
				qFilters.toArray(new QFilter[qFilters.size()]));
		String joinRightField = "poentryid_right";
		DataSetX subData = ctx.getCurrentJob().fromInput(input);
		// A left join keeps order entries that have no matching lines, leaving billdate and
		// basicqty empty for them; the right-side key is dropped once matching is done.
		srcData = srcData.leftJoin(subData).on("poentryid", joinRightField)
				.removeFields(new String[] { joinRightField });
		srcData = srcData.groupBy(GROUP_COLS).reduceGroup(new SupplierDeliverQtyMapFunc(srcData.getRowMeta()));
		return srcData;
	}
}
