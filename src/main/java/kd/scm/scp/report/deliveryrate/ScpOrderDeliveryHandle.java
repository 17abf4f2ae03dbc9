/*
 * Configures the supplier on-time delivery report. setupCtx reads the ScpOrderDeliveryParam from
 * the context and turns its fields into page filters on purchase order entries. After the union
 * step, ScpDeliverQtyTransform joins delivered quantities onto each order entry, and after
 * grouping, ScpDeliverRateTransform computes the rate. reportParam is set only in setupCtx, so
 * setupCtx must run before transFormAfterUnion, or the quantity transform receives null.
 */
package kd.scm.scp.report.deliveryrate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import kd.scm.common.util.DateUtil;
import kd.scm.scp.report.deliveryrate.trans.ScpDeliverQtyTransform;
import kd.scm.scp.report.deliveryrate.trans.ScpDeliverRateTransform;

/**
 * 供应商及时交货率DHM处理
 */
public class ScpOrderDeliveryHandle implements IReportDataHandle
{

	/**
	 * Set by setupCtx; read by getPageFilter and passed to ScpDeliverQtyTransform.
	 */
	private ScpOrderDeliveryParam reportParam;

	/**
	 * 初始化环境变量，从context中获取自定义参数
	 */
	@Override
	public void setupCtx(ReportDataCtx ctx)
	{
		// The value stored under this class name must be a ScpOrderDeliveryParam, or the cast
		// throws ClassCastException; setPageFs reads it right after.
		reportParam = (ScpOrderDeliveryParam) ctx.getParam(ScpOrderDeliveryParam.class.getName());
		setPageFs(ctx);
	}

	@Override
	public void transFormAfterUnion(List<IDataXTransform> transCollector, ReportDataCtx ctx)
	{
		transCollector.add(new ScpDeliverQtyTransform(ctx,reportParam));
	}
	/**
	 * 组后处理
	 */
	@Override
	public void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx)
	{
		// 计算及时交货率
		transCollector.add(new ScpDeliverRateTransform());
	}

	@Override
	public void handleBigtableCols(Set<String> repoColFilter, ReportDataCtx ctx)
	{
		// The filters built below reference both columns, and poentryid is also the left-join key
		// in ScpDeliverQtyTransform.
		repoColFilter.add("poentryid");
		repoColFilter.add("entrydelidate");
	}
	
	@Override
	public List<AbstractReportColumn> buildShowColumn(List<AbstractReportColumn> columns,ReportDataCtx ctx) 
	{
		for(AbstractReportColumn col:columns)
		{
			// Every column is cast to ReportColumn, so any other subtype would throw here.
			ReportColumn reportCol=(ReportColumn) col;
			String field=reportCol.getFieldKey();
			if("orderqty".equals(field)||
					"ontimeqty".equals(field)||
					"delayqty".equals(field)) {
			   reportCol.setHyperlink(true);
			}
			if("material".equals(field)||
				"basicunit".equals(field)) {
				reportCol.setHide(true);
			}
			
		}
		return columns;
	}
	
	private void setPageFs(ReportDataCtx ctx) {
		List<QFilter> pageFs = ctx.getPageFs();
		// When the context has no list yet, a new one is stored back so the filters added below
		// reach the context; calling this twice would append the same filters again.
		if (pageFs == null) {
			pageFs = new ArrayList<>();
			ctx.setPageFs(pageFs);
		}
		pageFs.addAll(getPageFilter());
	}
	/**
	 * 获取启用的过滤条件
	 */
	private List<QFilter> getPageFilter() {
		List<QFilter> qFilters = new ArrayList<>();
		List<QFilter> bizPartnerFilter = reportParam.getBizPartnerFilter();
		//业务伙伴
		if (bizPartnerFilter != null && !bizPartnerFilter.isEmpty()) {
			qFilters.addAll(bizPartnerFilter);
		}
		
		String orgnames=reportParam.getOrgnames();
		if(orgnames!=null&&!StringUtils.isEmpty(orgnames)) {
			//采购组织过滤条件
			String[] orglist=orgnames.split(",");
			// Names are split on commas without trimming, so "East,West" gives org.name in [East,
			// West], but "East, West" keeps the leading space on the second name. Org IDs from
			// getOrgs are used only when no names are given.
			qFilters.add(new QFilter("org.name", "in",orglist));
		}
		else {
			qFilters.add(new QFilter("org", "in", reportParam.getOrgs()));
		}
		//采购订单明细id
		qFilters.add(new QFilter("poentryid", "!=", "0"));
		
		// 交货开始日期
		Date startDate = reportParam.getStartdate();
		if (startDate != null) {
			// The date range applies to the entry's delivery date (entrydelidate), not to
			// billdate.
			qFilters.add(new QFilter("entrydelidate", ">=", startDate));
		}
		// 交货结束日期
		Date endDate = reportParam.getEnddate();
		if (endDate != null) {
			qFilters.add(new QFilter("entrydelidate", "<=", 
					DateUtil.formatEndDate(endDate)));
		}
		List<Long> billids = reportParam.getBillIds();
		if (billids != null && !billids.isEmpty()) {
			qFilters.add(new QFilter("id", "in", billids));
		}
		String billstatus=reportParam.getBillstatus();
		// An empty status or "A" widens the filter to the four fixed codes below; any other value
		// must match exactly.
		if(StringUtils.isEmpty(billstatus) || "A".equals(billstatus)) {
			List<String> statusList=new ArrayList<>(4);
			statusList.add("C");
			statusList.add("D");
			statusList.add("Z");
			statusList.add("E");
			qFilters.add(new QFilter("billstatus", "in",statusList));
		}
		else {
			qFilters.add(new QFilter("billstatus", "=",billstatus));
		}
		
		Set<Long> materialIds = reportParam.getMaterialIds();
		if(materialIds!=null && !materialIds.isEmpty()) {
			qFilters.add(new QFilter("material", "in",materialIds));
		}
		return qFilters;
	}
}
