/*
 * Builds the report data set, choosing the source bill from the execution channel's joint system
 * type. For "self" it reads audited pm_transferbill entries ordered by biztime. For "xkcloud" it
 * reads audited pur_instock material entries with vmisettle "1", ordered by billdate. Aliases give
 * both sources shared column names. The filter form's values become QFilters through small
 * builders. Most builders return null when their item is absent or blank, but a blank org filter
 * falls back to the user's permitted purchase orgs, and the supplier filter is always added.
 * Organization filters match on names taken from the comma-joined text the form plugin writes.
 */
package kd.scm.scp.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.common.util.OrgUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 供应商寄售库存消耗报表
 */
public class ScpConsumeReportQueryPlugin extends AbstractReportListDataPlugin {
    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object selectedObj) {
        FilterInfo filter = reportQueryParam.getFilter();
        DataSet dataSet = null;
        String jointSystemType = getJointSystemType(filter);
        // Each branch passes its own entity and entry key, so the shared builders prefix entry
        // fields and pick date fields to suit that entity.
        if ("self".equals(jointSystemType)) {
            Collection<QFilter> qFilters = buildQFilter(filter, "pm_transferbill", "billentry");
            dataSet = QueryServiceHelper.queryDataSet("VmiConsumeReportListPlugin", "pm_transferbill", buildSelectField(),
                    qFilters.toArray(new QFilter[qFilters.size()]), "biztime");
        } else if ("xkcloud".equals(jointSystemType)) {
            Collection<QFilter> qFilters = buildQFilter(filter, "pur_instock", "materialentry");
            qFilters.add(new QFilter("vmisettle", "=", "1"));
            dataSet = QueryServiceHelper.queryDataSet("VmiSettleReportListPlugin", "pur_instock", buildInStockSelectField(),
                    qFilters.toArray(new QFilter[qFilters.size()]), "billdate");
        }
        // For a joint system type other than "self" or "xkcloud", no branch runs and null is
        // returned.
        return dataSet;
    }

    /**
     * Defaults to "self" when the channel filter value is not a DynamicObject. Otherwise it loads
     * the channel from cache by primary key to read its nested joint system type.
     */
    protected String getJointSystemType(FilterInfo filter) {
        FilterItemInfo executechannel = filter.getFilterItem("executechannel");
        String jointSystemType = "self";
        Object value = executechannel.getValue();
        if (value instanceof DynamicObject) {
            DynamicObject executeChannelValue = (DynamicObject) value;
            DynamicObject jointChannelCache =
                    BusinessDataServiceHelper.loadSingleFromCache(executeChannelValue.getPkValue(), "pbd_scdatachannel");
            jointSystemType = jointChannelCache.getString("jointchanneltype.jointsystemtype");
        }
        return jointSystemType;
    }

    protected String buildInStockSelectField() {
        // Aliases map in-stock fields onto the transfer-bill column names, for example curr to
        // settlecurrency, billdate to biztime and entrystatus to settlestatus. Unlike
        // buildSelectField, this list adds billno and settlecurrency and has no auxpty or joinqty.
        return "billno,curr settlecurrency,org inventoryorg,purorg,billdate biztime,supplier,businesstype biztype,materialentry.material material,materialentry.unit unit,materialentry.qty qty,materialentry.warehouse warehouse,materialentry.entrystatus settlestatus,materialentry.lotnumber lotnumber,materialentry.project project";
    }

    protected String buildSelectField() {
        // The supplier is read per entry (billentry.supplier.id), matching the entry-level
        // supplier filter used for pm_transferbill.
        return "org inventoryorg,purorg,billentry.supplier.id supplier,biztype,biztime,billentry.material material,billentry.auxpty auxpty,billentry.unit unit,billentry.qty qty,billentry.warehouse warehouse,billentry.settlestatus settlestatus,billentry.joinqty joinqty,billentry.project project,billentry.lotnumber lotnumber";
    }

    /**
     * The initial capacity of 8 matches the most filters that can be added: the two org filters,
     * supplier, two dates, material, warehouse and status. The audit-status filter is appended
     * unconditionally.
     */
    protected Collection<QFilter> buildQFilter(FilterInfo filter, String entityKey, String entryKey) {
        List<QFilter> qFilters = new ArrayList<>(8);
        QFilter invOrgFilter = buildInvOrgFilter(filter);
        QFilter purorgQfilter = buildPurorgFilter(filter);
        QFilter supQfilter = buildSupplierFilter(entityKey);
        QFilter fromDateqFilter = buildFromdateQfilter(filter, entityKey);
        QFilter toDateqFilter = buildTodateQfilter(filter, entityKey);
        QFilter materialQfilter = buildMaterialQfilter(filter, entryKey);
        QFilter warehouseFilter = buildWarehouseQfilter(filter, entryKey);
        if (Objects.nonNull(invOrgFilter)) {
            qFilters.add(invOrgFilter);
        }
        if (Objects.nonNull(purorgQfilter)) {
            qFilters.add(purorgQfilter);
        }
        qFilters.add(supQfilter);
        if (Objects.nonNull(fromDateqFilter)) {
            qFilters.add(fromDateqFilter);
        }
        if (Objects.nonNull(toDateqFilter)) {
            qFilters.add(toDateqFilter);
        }
        if (Objects.nonNull(materialQfilter)) {
            qFilters.add(materialQfilter);
        }
        if (Objects.nonNull(warehouseFilter)) {
            qFilters.add(warehouseFilter);
        }
        QFilter statusQFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal());
        qFilters.add(statusQFilter);
        return qFilters;
    }

    private QFilter buildPurorgFilter(FilterInfo filter) {
        FilterItemInfo orgfilter = filter.getFilterItem("purorgfilter");
        QFilter qFilter = null;
        if (Objects.nonNull(orgfilter)) {
            String orgnames = (String) orgfilter.getValue();
            // A blank value restricts by id to the user's permitted purchase orgs. Text such as
            // "OrgA,OrgB" becomes purorg.name in [OrgA, OrgB]. If the filter item is absent, null
            // is returned and no purchase org condition is added.
            if (orgnames == null || StringUtils.isEmpty(orgnames)) {
                List<Long> userHasAllPurPermissionOrgs = OrgUtil.getUserHasAllPurPermissionOrgs();
                qFilter = new QFilter("purorg.id", "in", userHasAllPurPermissionOrgs);
                return qFilter;
            }
            String[] orglist = orgnames.split(",");
            qFilter = new QFilter("purorg.name", "in", orglist);
        }
        return qFilter;
    }

    private QFilter buildInvOrgFilter(FilterInfo filter) {
        FilterItemInfo orgfilter = filter.getFilterItem("orgfilter");
        QFilter qFilter = null;
        if (Objects.nonNull(orgfilter)) {
            String orgnames = (String) orgfilter.getValue();
            if (orgnames == null || StringUtils.isEmpty(orgnames)) {
                // The fallback uses the same getUserHasAllPurPermissionOrgs list as the purchase
                // org filter, applied here to org.id.
                List<Long> userHasAllPurPermissionOrgs = OrgUtil.getUserHasAllPurPermissionOrgs();
                qFilter = new QFilter("org.id", "in", userHasAllPurPermissionOrgs);
                return qFilter;
            }
            String[] orglist = orgnames.split(",");
            qFilter = new QFilter("org.name", "in", orglist);
        }
        return qFilter;
    }

    private QFilter buildMaterialQfilter(FilterInfo filter, String entryKey) {
        FilterItemInfo materialfilter = filter.getFilterItem("materialnamefilter");
        QFilter qFilter = null;
        if (Objects.nonNull(materialfilter)) {
            String materialname = (String) materialfilter.getValue();
            if (materialname == null || StringUtils.isEmpty(materialname)) {
                return qFilter;
            }
            // Prefixing the entry key lets one builder serve both sources, giving
            // billentry.material.name or materialentry.material.name. The match operator is used
            // here instead of equality.
            qFilter = new QFilter(entryKey + ".material.name", "match", materialname);
        }
        return qFilter;
    }

    private QFilter buildWarehouseQfilter(FilterInfo filter, String entryKey) {
        FilterItemInfo warehousefilter = filter.getFilterItem("warehousefilter");
        QFilter qFilter = null;
        if (Objects.nonNull(warehousefilter)) {
            String value = (String) warehousefilter.getValue();
            // StringUtils.isEmpty treats null as empty, so a null or "" value adds no warehouse
            // condition.
            if (StringUtils.isEmpty(value)) {
                return qFilter;
            }
            qFilter = new QFilter(entryKey + ".warehouse.name", "match", value);
        }
        return qFilter;
    }

    private QFilter buildFromdateQfilter(FilterInfo filter, String entityKey) {
        FilterItemInfo datefrom = filter.getFilterItem("datefrom");
        QFilter qFilter = null;
        // The lower bound is inclusive and applies to biztime for transfer bills or billdate for
        // in-stock bills. Any other entity key yields no filter.
        if (Objects.nonNull(datefrom) && datefrom.getValue() != null) {
            Date datefromValue = (Date) datefrom.getValue();
            if ("pm_transferbill".equals(entityKey)) {
                qFilter = new QFilter("biztime", ">=", datefromValue);
            } else if ("pur_instock".equals(entityKey)) {
                qFilter = new QFilter("billdate", ">=", datefromValue);
            }
        }
        return qFilter;
    }

    private QFilter buildTodateQfilter(FilterInfo filter, String entityKey) {
        FilterItemInfo dateto = filter.getFilterItem("dateto");
        QFilter qFilter = null;
        // The upper bound is inclusive (<=) and uses the same entity-to-field choice as the
        // from-date filter.
        if (Objects.nonNull(dateto) && dateto.getValue() != null) {
            Date datetoValue = (Date) dateto.getValue();
            if ("pm_transferbill".equals(entityKey)) {
                qFilter = new QFilter("biztime", "<=", datetoValue);
            } else if ("pur_instock".equals(entityKey)) {
                qFilter = new QFilter("billdate", "<=", datetoValue);
            }
        }
        return qFilter;
    }

    private QFilter buildSupplierFilter(String entityKey) {
        // Limits rows to suppliers linked to the current user's business partner. The supplier
        // path is entry-level for transfer bills and header-level for in-stock bills.
        List<Long> supList = BizPartnerUtil.getSupplierByUserOfBizPartner();
        QFilter qFilter = null;
        if ("pm_transferbill".equals(entityKey)) {
            qFilter = new QFilter("billentry.supplier.id", "in", supList);
        } else if ("pur_instock".equals(entityKey)) {
            qFilter = new QFilter("supplier.id", "in", supList);
        }
        return qFilter;
    }
}
