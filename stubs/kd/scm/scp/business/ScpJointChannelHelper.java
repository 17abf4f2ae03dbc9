package kd.scm.scp.business;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Replacement of the sibling module's joint channel helper: reads the bills of pbd_scdatachannel. */
public class ScpJointChannelHelper {
    /** True when, for one of the bills, more than one channel lists it. */
    public static boolean checkMultiJointSystem(Collection<String> entityNumbers) {
        List<DynamicObject> channels = QueryServiceHelper.query("pbd_scdatachannel", "bills", new QFilter[0]);
        return entityNumbers.stream().anyMatch(bill -> channels.stream()
                .filter(c -> c.get("bills") instanceof Collection && ((Collection<?>) c.get("bills")).contains(bill)).count() > 1);
    }
}
