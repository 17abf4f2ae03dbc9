/*
 * Shared plug-in for the purchase order report forms that hands most form events to a lazily built
 * RptForm. Registration hooks the report list's hyperlink clicks to this plug-in; new data runs
 * initPage, and F7 and hyperlink events go straight to RptForm. A change of purorg resolves the
 * typed org names to ids in bos_org and keeps them in the page cache. verifyQuery lets a query run
 * only when the base checks pass and neither date is null. Subclasses call verifyMaterial to turn
 * the material text into ids.
 */
package kd.scm.scp.report.common;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.scp.report.util.RptForm;
import kd.scm.scp.report.util.RptParam;
import kd.scm.scp.report.util.RptUtil;

/**
 * 采购订单报表表单基类: the order reports' F7 filters, default date range, org cache, drill-down and
 * the checks that run before every query.
 */
public abstract class ScpOrderBaseForm extends AbstractReportFormPlugin implements BeforeF7SelectListener, HyperLinkClickListener {
    protected static final Log log = LogFactory.getLog(ScpOrderBaseForm.class);

    /**
     * Serves both as the purchase org field key and as the page cache key for the ids resolved
     * from that field.
     */
    private static final String PUR_ORG = "purorg";

    /**
     * Created on first use by getRptForm and null before then, so read it only through that
     * method.
     */
    private RptForm rptForm;

    protected RptForm getRptForm() {
        if (rptForm == null) {
            rptForm = new RptForm((IReportView) getView());
        }
        return rptForm;
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The form must have a control with key reportlistap for the listener to be added.
        ReportList reportList = getControl("reportlistap");
        reportList.addHyperClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        getRptForm().initPage();
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        getRptForm().beforeF7Select(e, getModel());
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        getRptForm().hyperLinkClick(evt);
    }

    /**
     * The ids of the orgs named in purorg (names joined by commas) are cached under purorg as a JSON
     * list, which RptForm.getOrgIds reads; an empty value removes them.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Changes to any other field are left to the base class.
        if (!PUR_ORG.equals(e.getProperty().getName())) {
            return;
        }
        String orgnames = (String) getModel().getValue(PUR_ORG);
        if (StringUtils.isEmpty(orgnames)) {
            getView().getPageCache().remove(PUR_ORG);
            return;
        }
        List<Long> orgIds = new ArrayList<>();
        // Names are split at every comma without trimming, so A,B queries the orgs named A and B.
        // A name that no org has adds no id, and if none match, an empty JSON list is cached.
        for (DynamicObject org : QueryServiceHelper.query("bos_org", "id", new QFilter("name", "in", orgnames.split(",")).toArray())) {
            orgIds.add(org.getLong("id"));
        }
        getView().getPageCache().put(PUR_ORG, SerializationUtils.toJsonString(orgIds));
    }

    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        if (!super.verifyQuery(queryParam)) {
            return false;
        }
        IReportView view = (IReportView) getView();
        // Both dates must be present; RptUtil.isNull decides emptiness for each field.
        return !RptUtil.isNull(view, "startdate") && !RptUtil.isNull(view, "enddate");
    }

    /**
     * 检查物料: empty material text passes. Otherwise the ids of the materials whose name or number
     * contains the text go into the param, and when none matches the query stops with a tip.
     */
    protected boolean verifyMaterial(RptParam param) {
        String material = param.getMaterial();
        if (StringUtils.isEmpty(material)) {
            return true;
        }
        // The text is wrapped as %text% and matched against both name and number, so any part of
        // either is enough.
        String pattern = "%" + material + "%";
        QFilter filter = new QFilter("name", "like", pattern).or(new QFilter("number", "like", pattern));
        Set<Long> materialIds = new HashSet<>();
        for (DynamicObject row : QueryServiceHelper.query("bd_material", "id", filter.toArray())) {
            materialIds.add(row.getLong("id"));
        }
        if (materialIds.isEmpty()) {
            getView().showTipNotification(ResManager.loadKDString("没有找到匹配的物料。", "ScpOrderBaseForm_0", "scm-scp-report", new Object[0]));
            return false;
        }
        // The ids are stored only on a match, so the empty-text case leaves materialIds as it was.
        param.setMaterialIds(materialIds);
        return true;
    }
}
