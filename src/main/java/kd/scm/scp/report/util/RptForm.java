/*
 * Helper that a report form plugin builds around its IReportView to drive the purchase-order query
 * report. It registers F7 listeners and narrows each F7 lookup list by purchasing org, business
 * partner and date range. It fills a default date range on page load and opens the related bill or
 * filtered document list when a report cell link is clicked. It also copies the filter panel into
 * an RptParam. Permitted org ids are cached as JSON in the page cache under "hasPermissionPurOrg",
 * so only the first lookup on a page queries OrgUtil; getOrgIds reads a "purorg" cache entry and
 * falls back to that permitted list.
 */
package kd.scm.scp.report.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.IReportListModel;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.OpenFormUtil;
import kd.scm.common.util.OrgUtil;
import kd.scm.scp.common.helper.ScpCoreListFilterHelper;

public class RptForm {
    /**
     * Source of the data model and page cache for every method; it is set once in the constructor.
     */
    private IReportView view;
    /**
     * These keys are matched by the beforeF7Select switch; PUR_ORG is also read as a page cache
     * key in getOrgIds and as a model field in buildRptParam.
     */
    private static final String PUR_ORG = "purorg";
    private static final String BD_SUPPLIER = "bdsupplier";
    private static final String PUR_BILLNO = "purbillno";
    private static final String BD_MATERIAL = "bdmaterial";

    /**
     * Page cache key holding the permitted org id list serialized as JSON.
     */
    public static final String PERMISSION_PUR_ORG = "hasPermissionPurOrg";
    public static final String ID = "id";

    public RptForm(IReportView view) {
        this.view = view;
    }

    /**
     * The listener is cast to AbstractFormPlugin, so it must be the form plugin itself; named
     * controls that are absent or not BasedataEdit fail the instanceof check and get no listener.
     */
    public void register(BeforeF7SelectListener selectListener, String... f7Name) {
        AbstractFormPlugin localForm = (AbstractFormPlugin) selectListener;
        FieldEdit f7 = null;
        for (int i = 0, len = f7Name.length; i < len; i++) {
            f7 = localForm.getControl(f7Name[i]);
            if(f7 instanceof BasedataEdit) {
                BasedataEdit dataEdit = (BasedataEdit)f7;
                dataEdit.addBeforeF7SelectListener(selectListener);
            }
        }
    }

    /**
     * Reads id, billno and material from the clicked report row, then opens either the order
     * itself or a document list filtered to that order and material.
     */
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        ReportList reportList = (ReportList) evt.getSource();
        int rowIndex = evt.getRowIndex();
        IReportListModel reportModel = reportList.getReportModel();
        DynamicObject rowData = reportModel.getRowData(rowIndex);
        String billIdStr = rowData.getString("id");
        String billno = rowData.getString("billno");        
        // A row with no order id has nothing to open, so the click is ignored.
        if (billIdStr == null || StringUtils.isEmpty(billIdStr)) {
            return;
        }
        // The material cell may hold a DynamicObject, whose "material" long is used, or a string
        // id; any other value leaves materialId null, and the filter then matches on bill number
        // alone.
        Object material = rowData.get("material");
        Long materialId = null;
        if (material != null) {
            if (material instanceof DynamicObject) {
                DynamicObject dyMaterial = (DynamicObject) material;
                materialId = dyMaterial.getLong("material");
            } else if (material instanceof String) {
                materialId = Long.parseLong(material.toString());
            }
        }
        Long billid = Long.valueOf(billIdStr);
        String fieldName = evt.getFieldName();
        // 时间参数
        IDataModel model = view.getModel();
        // Date range passed to the opened list: fromdate is the report start date and todate is
        // the end date pushed forward one year, both formatted yyyy-MM-dd.
        Map<String, Object> paramMap = new HashMap<>(2);
        paramMap.put("fromdate", DateUtil.date2str((Date) model.getValue("startdate"), "yyyy-MM-dd"));
        paramMap.put("todate", DateUtil.date2str(DateUtil.addYear(((Date) model.getValue("enddate")), 1), "yyyy-MM-dd"));

        // Each quantity column opens the list of the entity that produced that quantity;
        // payableqty and invoiceqty use the entryentity1 pobillno1/material1 fields, while the
        // others use materialentry fields. Columns not listed here do nothing.
        switch (fieldName) {
        case "billno": {
            OpenFormUtil.openBillPage(view, "scp_order", billid, BillOperationStatus.VIEW, ShowType.MainNewTabPage, null,
                    null);
            break;
        }
        case "sumoutstockqty": {// 已交货量穿透
            OpenFormUtil.openListPage(view, "scp_saloutstock", ShowType.MainNewTabPage, paramMap,
                    getQFilter("materialentry.pobillno", billno, "materialentry.material", materialId), null);
            break;
        }
        case "sumreceiptqty": {// 已收货量
            OpenFormUtil.openListPage(view, "scp_receipt", ShowType.MainNewTabPage, paramMap,
                    getQFilter("materialentry.pobillno", billno, "materialentry.material", materialId), null);
            break;
        }
        case "suminstockqty": {// 已入库量
            OpenFormUtil.openListPage(view, "scp_instock", ShowType.MainNewTabPage, paramMap,
                    getQFilter("materialentry.pobillno", billno, "materialentry.material", materialId), null);
            break;
        }
        case "sumrecretqty": {// 已退货量
            OpenFormUtil.openListPage(view, "scp_return_receipt", ShowType.MainNewTabPage, paramMap,
                    getQFilter("materialentry.pobillno", billno, "materialentry.material", materialId), null);
            break;
        }
        case "suminstockretqty": {// 退货出库量
            OpenFormUtil.openListPage(view, "scp_return", ShowType.MainNewTabPage, paramMap,
                    getQFilter("materialentry.pobillno", billno, "materialentry.material", materialId), null);
            break;
        }
        case "payableqty": {// 应付量
            OpenFormUtil.openListPage(view, "scp_check", ShowType.MainNewTabPage, paramMap,
                    getQFilter("entryentity1.pobillno1", billno, "entryentity1.material1", materialId), null);
            break;
        }
        case "invoiceqty": {// 已收票量
            OpenFormUtil.openListPage(view, "scp_invoice", ShowType.MainNewTabPage, paramMap,
                    getQFilter("entryentity1.pobillno1", billno, "entryentity1.material1", materialId), null);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Adds list filters to the F7 about to open, chosen by the property that triggered it.
     */
    public void beforeF7Select(BeforeF7SelectEvent e, IDataModel model) {
        String fieldKey = e.getProperty().getName();
        // Org ids are resolved before the switch, so every branch sees the same list, even the
        // ones that do not use it.
        List<Long> orgIds = getOrgIds();
        ListFilterParameter showParameter = ((ListShowParameter) e.getFormShowParameter()).getListFilterParameter();
        switch (fieldKey) {
        case PUR_ORG: {// 采购组织
            // setFilter sets the main list filter here, where the other branches append to
            // getQFilters; the purchasing org picker therefore offers every permitted org.
            showParameter.setFilter(new QFilter("id", "in", getHasPermissionOrg()));
            break;
        }
        case BD_SUPPLIER:
        case BD_MATERIAL: {// 供应商 、 物料

            // Suppliers and materials are limited to those whose createorg is among the selected
            // or permitted orgs.
            showParameter.getQFilters().add(new QFilter("createorg", "in", orgIds));
            break;
        }
        case PUR_BILLNO: {// 订单号
            // Order numbers are limited by org, by the business partner filter, and by billdate
            // within the current start and end dates; a missing date leaves that side of the range
            // open.
            showParameter.getQFilters().add(new QFilter("org", "in", orgIds));// 采购组织
            showParameter.getQFilters().add(BizPartnerUtil.assembleQFilterBizPartner());
            // 过滤日期
            Date startDate = (Date) model.getValue("startdate");
            if (startDate != null) {
                showParameter.getQFilters().add(new QFilter("billdate", ">=", startDate));
            }
            Date endDate = (Date) model.getValue("enddate");
            if (endDate != null) {
                showParameter.getQFilters().add(new QFilter("billdate", "<=", DateUtil.formatEndDate(endDate)));
            }
            break;
        }
        default:
            break;
        }

    }

    /**
     * Sets defaults only when both dates are empty; if either one is set, both are left as they
     * are.
     */
    public void initPage() {
        IDataModel model = view.getModel();
        Object startdate = model.getValue("startdate");
        Object enddate = model.getValue("enddate");
        if (startdate == null && enddate == null) {
            Date today = TimeServiceHelper.today();
            today = DateUtil.formatEndDate(today);
            model.setValue("enddate", today);
            // The start date is derived from the already formatted end date: it is moved six
            // months back, then passed through formatStartDate.
            today = DateUtil.formatStartDate(DateUtil.addMonth(today, -6));
            model.setValue("startdate", today);
        }
    }

    /**
     * A non-empty "purorg" cache entry is parsed as a JSON list of Long; when it is missing or
     * empty, the permitted org list is returned instead.
     */
    public List<Long> getOrgIds() {
        List<Long> purOrgIds = null;
        String idStr = view.getPageCache().get(PUR_ORG);
        if (StringUtils.isEmpty(idStr)) {
            purOrgIds = getHasPermissionOrg();
            
        } else {
            purOrgIds = SerializationUtils.fromJsonStringToList(idStr, Long.class);
        }
        return purOrgIds;
    }

    /**
     * Returns an empty list when the order number field has no selection.
     */
    public List<Long> getBillIds() {
        return RptUtil.getBaseDataLongIds(this.view, PUR_BILLNO);
    }
    

    /**
    * @Description: 获取有权限采购组织id
    * @return 有权限的采购组织id
    */
    public List<Long> getHasPermissionOrg() {
        // The first call queries the user's permitted purchasing orgs and stores them as JSON;
        // later calls on the same view deserialize the cached list instead of querying again.
        List<Long> purOrgIds = null;
        String idStr = view.getPageCache().get(PERMISSION_PUR_ORG);
        if (StringUtils.isEmpty(idStr)) {
            purOrgIds = OrgUtil.getUserHasAllPurPermissionOrgs();
            view.getPageCache().put(PERMISSION_PUR_ORG, SerializationUtils.toJsonString(purOrgIds));
        } else {
            purOrgIds = SerializationUtils.fromJsonStringToList(idStr, Long.class);
        }
        return purOrgIds;
    }

    /**
     * Builds billnoKey = billno, optionally AND materialKey = materialId, and always AND
     * billstatus = "C". For example, with no material this gives only the bill number and status
     * conditions.
     */
    private QFilter getQFilter(String billnoKey, String billnoValue, String materialKey, Long materialId) {
        QFilter qFilter = new QFilter(billnoKey, "=", billnoValue);
        if (materialId != null) {
            qFilter.and(materialKey, "=", materialId);
        }
        qFilter.and("billstatus", "=", "C");
        return qFilter;
    }

    /**
     * orgs is set to all permitted orgs, not to the purorg selection, which is passed only as
     * orgnames through a String cast of the model value.
     */
    public void buildRptParam(RptParam reportParam) {
        reportParam.setOrgs(getHasPermissionOrg());
        IDataModel model = view.getModel();
        reportParam.setOrgnames((String)model.getValue(PUR_ORG));
        reportParam.setStartdate((Date)model.getValue("startdate"));
        reportParam.setEnddate((Date)model.getValue("enddate"));
        reportParam.setBillstatus((String)model.getValue("billstatus"));
        reportParam.setMaterial((String)model.getValue("material"));
        // ScpCoreListFilterHelper fills this empty list in place, and the same list object is then
        // handed to the parameter.
        List<QFilter> bizPartnerFilter = new ArrayList<>(2);
        ScpCoreListFilterHelper.setFilter(bizPartnerFilter);
        reportParam.setBizPartnerFilter(bizPartnerFilter);
    }

}
