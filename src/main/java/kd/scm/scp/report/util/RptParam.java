/*
 * Plain holder of report filter values. Every field is private with a getter and setter that store
 * and return the value as given, and each starts null. ScpDeliveryRptParam extends it with the
 * delivery report settings. ScpOrderBaseForm.verifyMaterial reads material and fills materialIds.
 */
package kd.scm.scp.report.util;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.orm.query.QFilter;

/**
 * 报表参数: what the report form builds from its fields (RptForm.buildRptParam) and hands to the
 * report data handle and its transforms through the query's custom params.
 */
public class RptParam implements Serializable {
    /**
     * Serialization id for this class; subclasses declare their own.
     */
    private static final long serialVersionUID = 1L;

    private List<Long> orgs;
    private String orgnames;
    /**
     * ScpDeliveryRptCols takes the first segment start from here, so it must be set whenever that
     * report has segments.
     */
    private Date startdate;
    private Date enddate;
    private String billstatus;
    /**
     * Free text; when empty, verifyMaterial applies no material filter, otherwise the text is
     * matched anywhere in a material's name or number.
     */
    private String material;
    /**
     * Filled by verifyMaterial only when material is non-empty and something matches; otherwise
     * left as it was.
     */
    private Set<Long> materialIds;
    private List<Long> billIds;
    private List<QFilter> bizPartnerFilter;
    private List<QFilter> receiptFilter;
    private List<QFilter> inStockFilter;
    private String entitytype;

    public List<Long> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<Long> orgs) {
        this.orgs = orgs;
    }

    public String getOrgnames() {
        return orgnames;
    }

    public void setOrgnames(String orgnames) {
        this.orgnames = orgnames;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public String getBillstatus() {
        return billstatus;
    }

    public void setBillstatus(String billstatus) {
        this.billstatus = billstatus;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public Set<Long> getMaterialIds() {
        return materialIds;
    }

    public void setMaterialIds(Set<Long> materialIds) {
        this.materialIds = materialIds;
    }

    public List<Long> getBillIds() {
        return billIds;
    }

    public void setBillIds(List<Long> billIds) {
        this.billIds = billIds;
    }

    public List<QFilter> getBizPartnerFilter() {
        return bizPartnerFilter;
    }

    public void setBizPartnerFilter(List<QFilter> bizPartnerFilter) {
        this.bizPartnerFilter = bizPartnerFilter;
    }

    public List<QFilter> getReceiptFilter() {
        return receiptFilter;
    }

    public void setReceiptFilter(List<QFilter> receiptFilter) {
        this.receiptFilter = receiptFilter;
    }

    public List<QFilter> getInStockFilter() {
        return inStockFilter;
    }

    public void setInStockFilter(List<QFilter> inStockFilter) {
        this.inStockFilter = inStockFilter;
    }

    public String getEntitytype() {
        return entitytype;
    }

    public void setEntitytype(String entitytype) {
        this.entitytype = entitytype;
    }
}
