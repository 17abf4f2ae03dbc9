/*
 * Report form for order delivery timeliness. It validates the query, packs the chosen statistics
 * basis ("entitytype", the bill type counted against orders) into a ScpOrderDeliveryParam, and
 * opens drill-down lists when a quantity cell is clicked. Order quantity cells open the matching
 * purchase orders. On-time and delayed cells open basis bills whose date, taken by day, is on or
 * before, or after, the order line's required delivery date. Both drill-downs start from one base
 * filter built from the row's org, supplier and material and the form's date range and bill
 * status.
 */
package kd.scm.scp.report.deliveryrate;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.OpenFormUtil;
import kd.scm.scp.common.util.ScpBillOfBizPersonFilter;
import kd.scm.scp.report.common.ScpOrderBaseForm;

public class ScpOrderDeliveryForm extends ScpOrderBaseForm implements ItemClickListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers this form for link clicks on the report fields "purbillno" and "bdmaterial".
        this.getRptForm().register(this,"purbillno", "bdmaterial");//注册采购订单链接和物料链接
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }

    /**
     * Fails when the base checks fail, when no statistics basis is chosen (with a tip shown) or
     * when verifyMaterial fails. Otherwise it stores the built parameter in the query's custom
     * parameters.
     */
    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        boolean flag = super.verifyQuery(queryParam);
        if (!flag) {
            return false;
        }

        FilterInfo filter = queryParam.getFilter();
        String entitytype = filter.getString("entitytype"); // 获取统计依据选中值
        if (StringUtils.isEmpty(entitytype)) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择统计依据。", "ScpOrderDeliveryForm_0", "scm-scp-report",
                    new Object[0]));
            return false;

        }

        ReportQueryParam param = getQueryParam();

        ScpOrderDeliveryParam orderParam = buildReportParms();

        if (!verifyMaterial(orderParam)) {
            return false;
        }

        //采购供应联查
        if ("scp_receipt".equals(entitytype)) {
            // Only one person filter is set: the receipt filter for scp_receipt, the in-stock
            // filter for any other basis.
            orderParam.setReceiptFilter(ScpBillOfBizPersonFilter.receiptFilter());

        } else {
            //采购入库联查
            orderParam.setInStockFilter(ScpBillOfBizPersonFilter.inStockFilter());

        }
        param.getCustomParam().put(ScpOrderDeliveryParam.class.getName(), orderParam);

        return true;
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        ReportList reportList = (ReportList) evt.getSource();
        int rowIndex = evt.getRowIndex();

        IReportListModel reportModel = reportList.getReportModel();
        // 当前点击行对应的数据包
        DynamicObject rowData = reportModel.getRowData(rowIndex);
        IDataModel model = this.getModel();
        Map<String, Object> paramMap = new HashMap(2);
        // The drill-down range runs from the form's start date to one year past its end date, both
        // as yyyy-MM-dd text.
        paramMap.put("fromdate", DateUtil.date2str((Date)model.getValue("startdate"), "yyyy-MM-dd"));
        // 结束日期往后推一年
        paramMap.put("todate", DateUtil.date2str(DateUtil
                .addYear((Date)model.getValue("enddate"), 1), "yyyy-MM-dd"));

        String fieldName = evt.getFieldName();
        switch (fieldName) {
            // 采购订单
            case "orderqty":
                String billstatus = (String)model.getValue("billstatus");
                List<String> statusList = new ArrayList(4);
                // An empty status or "A" expands to C, D, Z and E, passed on as "C,D,Z,E"; any
                // other status is passed alone.
                if (StringUtils.isEmpty(billstatus) || "A".equals(billstatus)) {
                    statusList.add("C");
                    statusList.add("D");
                    statusList.add("Z");
                    statusList.add("E");
                } else {
                    statusList.add(billstatus);
                }
                paramMap.put("billstatus", StringUtils.join(
                        statusList.toArray(new String[statusList.size()]), ","));
                OpenFormUtil.openListPage(this.getView(), "scp_order", ShowType.MainNewTabPage, paramMap, getQFilter(rowData),
                        null);
                break;
            // Opens the list of the bill type chosen as basis, limited to order lines whose bills
            // met the required date (false) or missed it (true).
            case "ontimeqty":
                OpenFormUtil.openListPage(this.getView(),  (String)this.getModel()
                        .getValue("entitytype"),
                    ShowType.MainNewTabPage, paramMap, getQFilter(rowData, false), null);
                break;

            case "delayqty":
                OpenFormUtil.openListPage(this.getView(),  (String)this.getModel()
                        .getValue("entitytype"),
                    ShowType.MainNewTabPage, paramMap, getQFilter(rowData, true), null);
                break;

            default:
                break;
        }
    }

    /**
     * Fills the parameter through the report form's buildRptParam, then adds the report form's
     * bill ids and the chosen basis.
     */
    private ScpOrderDeliveryParam buildReportParms() {
        ScpOrderDeliveryParam param = new ScpOrderDeliveryParam();
        getRptForm().buildRptParam(param);
        param.setBillIds(getRptForm().getBillIds());
        param.setEntitytype((String)this.getModel().getValue("entitytype"));

        return param;
    }

    /**
     * Reads the order lines that match the base filter, then the basis bills linked to them by
     * poentryid, and keeps the lines whose bills were on time or late. A line with one on-time
     * bill and one late bill appears in both results.
     */
    private QFilter getQFilter(DynamicObject rowData, boolean delayFlag) {
        QFilter qFilter = getHyperLinkQFilter(rowData);
        DynamicObjectCollection dynList = QueryServiceHelper.query("scp_order", "id,"
                + "materialentry.poentryid poentryid,materialentry.entrydelidate entrydelidate",
            qFilter.toArray());

        // Keyed by poentryid text; if the query returns the same poentryid twice, the later row
        // replaces the earlier.
        Map<String, DynamicObject> poentryIdMap = new HashMap(10);
        dynList.forEach(t -> poentryIdMap.put(t.getString("poentryid"), t));

        String billNumber = (String)this.getModel().getValue("entitytype");

        DynamicObjectCollection instockList = QueryServiceHelper.query(billNumber,
                "id,billdate,materialentry.poentryid poentryid",
                new QFilter("materialentry.poentryid", "in", poentryIdMap.keySet()).toArray());

        Set<String> poentryIds = new HashSet<>(poentryIdMap.size());

        instockList.forEach(t -> {
            String poentryid = t.getString("poentryid");
            Date billdate = t.getDate("billdate");

            Date entrydelidate = poentryIdMap.get(poentryid).getDate("entrydelidate");
            // A bill or order line missing either date is counted in neither set.
            if(billdate != null && entrydelidate != null) {
                //精确到天
                billdate = DateUtil.string2date(DateUtil.date2str(billdate, "yyyy-MM-dd"), "yyyy-MM-dd");
                entrydelidate = DateUtil.string2date(DateUtil.date2str(entrydelidate, "yyyy-MM-dd"), "yyyy-MM-dd");
                if (delayFlag) {
                    if (billdate.compareTo(entrydelidate) > 0) {
                        //实际交货大于要求交货的为：要求交货的日期小于实际交货日期的
                        poentryIds.add(poentryid);
                    }
                } else {
                    if (billdate.compareTo(entrydelidate) <= 0) {
                        //实际交货小于要求交货的
                        poentryIds.add(poentryid);
                    }
                }
            }
        });

        // This filter is applied to the basis bills, not to orders: the kept poentryids, the row's
        // supplier and the row's material.
        QFilter qFilters = new QFilter("materialentry.poentryid", "in", poentryIds);

        DynamicObject supplier = rowData.getDynamicObject("supplier");
        qFilters.and("supplier", "=", supplier.getLong("id"));

        // The material cell may be an object, whose "material" value gives the id, or a string id.
        // A null cell matches material id 0, and any other type adds no material condition.
        Object material = rowData.get("material");
        if(material != null) {
            if (material instanceof DynamicObject) {
                Long materialId = ((DynamicObject) material).getLong("material");
                qFilters.and("materialentry.material", "=", materialId);
            } else if (material instanceof String) {
                Long materialId = Long.parseLong(material.toString());
                qFilters.and("materialentry.material", "=", materialId);
            }
        } else {
            qFilters.and("materialentry.material", "=", 0L);
        }

        // For receipts, return receipts are left out.
        if("scp_receipt".equals(this.getModel().getValue("entitytype"))) {
            qFilters.and(new QFilter("isreturn", "=", false));
        }

        log.info("采购收货/入库跳转条件：" + qFilters);
        return qFilters;
    }

    private QFilter getQFilter(DynamicObject rowData) {
        return getHyperLinkQFilter(rowData);
    }

    /**
     * Both org and supplier cells must be non-null objects, since getLong is called on them
     * directly.
     */
    private QFilter getHyperLinkQFilter(DynamicObject rowData) {
        DynamicObject org = rowData.getDynamicObject("org");
        DynamicObject supplier = rowData.getDynamicObject("supplier");

        QFilter qFilters = new QFilter("org", "=", org.getLong("id"));
        qFilters.and("supplier", "=", supplier.getLong("id"));

        Object material = rowData.get("material");
        if(material != null) {
            if (material instanceof DynamicObject) {
                Long materialId = ((DynamicObject) material).getLong("material");
                qFilters.and("materialentry.material", "=", materialId);
            } else if (material instanceof String) {
                Long materialId = Long.parseLong(material.toString());
                qFilters.and("materialentry.material", "=", materialId);
            }
        } else {
            qFilters.and("materialentry.material", "=", 0L);
        }

        // 单据
        IDataModel model = this.getView().getModel();
        Date startDate = (Date)model.getValue("startdate");
        Date endDate = (Date)model.getValue("enddate");

        // Each required-date bound applies only when that form date is set, so either end may be
        // open.
        if (startDate != null) {
            qFilters.and(new QFilter("materialentry.entrydelidate", ">=", startDate));
        }

        if (endDate != null) {
            qFilters.and(new QFilter("materialentry.entrydelidate", "<=", DateUtil.formatEndDate(endDate)));
        }

        //单据状态
        String billstatus = (String)model.getValue("billstatus");
        // Uses the same status expansion as the order drill-down: empty or "A" means any of C, D,
        // Z or E.
        if (StringUtils.isEmpty(billstatus) || "A".equals(billstatus)) {
            List<String> statusList = new ArrayList(4);
            statusList.add("C");
            statusList.add("D");
            statusList.add("Z");
            statusList.add("E");
            qFilters.and(new QFilter("billstatus", "in", statusList));
        } else {
            qFilters.and(new QFilter("billstatus", "=", billstatus));
        }

        log.info("采购订单条件：" + qFilters);

        return qFilters;
    }

}
