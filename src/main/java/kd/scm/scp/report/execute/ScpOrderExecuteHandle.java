/*
 * Supplies the data rules for the collaborative execution report. setupCtx reads the
 * ScpOrderExecuteParam stored by ScpOrderExecuteForm and turns it into page filters on purchase
 * orders by bill date. modifyBlocks maps the id column in every source block,
 * ScpOrderCheckQtyTransform runs after grouping, and ScpOrderSortTransform runs on the result.
 * reportParam is set only in setupCtx, so getPageFilter depends on setupCtx having run first.
 */
package kd.scm.scp.report.execute;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataTransform;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import kd.scm.common.util.DateUtil;
import kd.scm.scp.report.execute.trans.ScpOrderCheckQtyTransform;
import kd.scm.scp.report.execute.trans.ScpOrderSortTransform;

/**
 * 协同执行DHM处理
 */
public class ScpOrderExecuteHandle implements IReportDataHandle
{

	private ScpOrderExecuteParam reportParam;

	/**
	 * 初始化环境变量，从context中获取自定义参数
	 */
	@Override
	public void setupCtx(ReportDataCtx ctx)
	{
		// ScpOrderExecuteForm puts the param into the query's custom params under this same
		// class-name key.
		reportParam = (ScpOrderExecuteParam) ctx.getParam(ScpOrderExecuteParam.class.getName());
		setPageFs(ctx);
	}

	@Override
	public void modifyBlocks(List<SrcBlockConf> blockCollector, ReportDataCtx ctx)
	{
		for (SrcBlockConf blockConf : blockCollector)
		{
			// Both the plain and the full source column maps get id mapped to itself, so the id
			// column exists for the bill-id filter and for the hidden id column in
			// buildShowColumn.
			Map<String, String> colMap = blockConf.getRepoColSrcColMap();
			colMap.put("id", "id");
			colMap = blockConf.getRepoColFullSrcColMap();
			colMap.put("id", "id");
			
		}
	}
	private void setPageFs(ReportDataCtx ctx) {
		List<QFilter> pageFs = ctx.getPageFs();
		// When the context has no list yet, a new one is stored back so the added filters reach
		// the context; a second call would append duplicates.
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
			// Comma-split org names are matched by name without trimming, as in "East,West"; org
			// IDs are used only when no names are given.
			qFilters.add(new QFilter("org.name", "in",orglist));
		}
		else {
			qFilters.add(new QFilter("org", "in", reportParam.getOrgs()));
		}
		
		// 单据日期
		Date startDate = reportParam.getStartdate();
		if (startDate != null) {
			// Unlike the delivery-rate report, rows here are filtered by billdate, and no
			// poentryid filter is added.
			qFilters.add(new QFilter("billdate", ">=", startDate));
		}
		// 单据日期
		Date endDate = reportParam.getEnddate();
		if (endDate != null) {
			qFilters.add(new QFilter("billdate", "<=", 
					DateUtil.formatEndDate(endDate)));
		}
		List<Long> billids = reportParam.getBillIds();
		if (billids != null && !billids.isEmpty()) {
			qFilters.add(new QFilter("id", "in", billids));
		}
		String billstatus=reportParam.getBillstatus();
		// An empty status or "A" becomes the four fixed codes below; any other value must match
		// exactly.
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

	/**
	 * 分组后处理
	 */
	@Override
	public void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx)
	{
		transCollector.add(new ScpOrderCheckQtyTransform());
	}
	
	@Override
	public void transformResult(List<IDataTransform> transCollector, ReportDataCtx ctx) {
		transCollector.add(new ScpOrderSortTransform());
	}
	
	@Override
	public List<AbstractReportColumn> buildShowColumn(List<AbstractReportColumn> columns,ReportDataCtx ctx) 
	{
		for(AbstractReportColumn col:columns)
		{
			// Every column is cast to ReportColumn, so any other subtype would throw.
			ReportColumn reportCol=(ReportColumn) col;
			String field=reportCol.getFieldKey();
			if("billno".equals(field)||
					"sumoutstockqty".equals(field)||
					"sumreceiptqty".equals(field)||
					"suminstockqty".equals(field)||
					"sumrecretqty".equals(field)||
					"suminstockretqty".equals(field)||
					"payableqty".equals(field)||
					"invoiceqty".equals(field)){
				reportCol.setHyperlink(true);
			}
			
			// id is used for filtering and column mapping but is hidden from display, as are
			// material and curr.
			if("id".equals(field)||
					"material".equals(field)||
					"curr".equals(field)) {
				reportCol.setHide(true);
			}
			
		}
		return columns;
	}
}
