package kd.scm.scp.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.scm.common.util.BizPartnerUtil;

/** Replacement of the sibling module's bill filters: receipts and in-stock bills of the user's suppliers. */
public class ScpBillOfBizPersonFilter {
    public static List<QFilter> receiptFilter() {
        return supplierFilter();
    }

    public static List<QFilter> inStockFilter() {
        return supplierFilter();
    }

    private static List<QFilter> supplierFilter() {
        List<QFilter> filters = new ArrayList<>(1);
        filters.add(BizPartnerUtil.assembleQFilterBizPartner());
        return filters;
    }
}
