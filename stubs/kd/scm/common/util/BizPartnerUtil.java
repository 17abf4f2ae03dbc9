package kd.scm.common.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Replacement of the sibling module's business partner helper: the current user's partners and suppliers. */
public class BizPartnerUtil {
    /** The ids of the current user's business partners. */
    public static List<Long> getBizPartnerIds() {
        return OrgUtil.userIds("bizpartners");
    }

    /** The ids of the bd_supplier rows whose business partner is one of the current user's. */
    public static List<Long> getSupplierByUserOfBizPartner() {
        return QueryServiceHelper.query("bd_supplier", "id", new QFilter("bizpartner", "in", getBizPartnerIds()).toArray())
                .stream().map(s -> s.getLong("id")).collect(Collectors.toList());
    }

    /** supplier in the current user's supplier ids. */
    public static QFilter assembleQFilterBizPartner() {
        return new QFilter("supplier", "in", getSupplierByUserOfBizPartner());
    }
}
