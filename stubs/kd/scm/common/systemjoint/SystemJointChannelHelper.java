package kd.scm.common.systemjoint;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Replacement of the sibling module's joint channel helper: reads pbd_scdatachannel. */
public class SystemJointChannelHelper {
    /** The id of the default channel, or null when none is the default. */
    public static Long getDefaultJointChannelId() {
        return QueryServiceHelper.query("pbd_scdatachannel", "id", new QFilter("isdefault", "=", true).toArray())
                .stream().findFirst().map(c -> c.getLong("id")).orElse(null);
    }
}
