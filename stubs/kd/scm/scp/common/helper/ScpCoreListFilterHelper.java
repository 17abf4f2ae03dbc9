package kd.scm.scp.common.helper;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.scm.common.util.BizPartnerUtil;

/** Replacement of the sibling module's list filter helper: limits a list to the user's suppliers. */
public class ScpCoreListFilterHelper {
    public static void setFilter(List<QFilter> filters) {
        filters.add(BizPartnerUtil.assembleQFilterBizPartner());
    }
}
