package kd.scm.scp.report.delivery;

import java.util.List;

import kd.scm.scp.report.util.RptParam;

/**
 * 交货及时报表参数: the segment columns to show (divClums), the segmenting (datetype 1 day, 2 week,
 * 3 month, 4 custom day groups given as a JSON list of {beginDay, endDay}) and the material,
 * receiving org and business partner filters. Orgs and startdate come from RptParam.
 */
public class ScpDeliveryRptParam extends RptParam {
    private static final long serialVersionUID = 1L;

    private List<String> divClums;
    private String datetype;
    private String group;
    private String mulmaterials;
    private List<Long> mulrecorgs;
    private Long bizPartnerId;

    public List<String> getDivClums() {
        return divClums;
    }

    public void setDivClums(List<String> divClums) {
        this.divClums = divClums;
    }

    public String getDatetype() {
        return datetype;
    }

    public void setDatetype(String datetype) {
        this.datetype = datetype;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getMulmaterials() {
        return mulmaterials;
    }

    public void setMulmaterials(String mulmaterials) {
        this.mulmaterials = mulmaterials;
    }

    public List<Long> getMulrecorgs() {
        return mulrecorgs;
    }

    public void setMulrecorgs(List<Long> mulrecorgs) {
        this.mulrecorgs = mulrecorgs;
    }

    public Long getBizPartnerId() {
        return bizPartnerId;
    }

    public void setBizPartnerId(Long bizPartnerId) {
        this.bizPartnerId = bizPartnerId;
    }
}
