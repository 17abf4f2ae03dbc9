package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Replacement of the sibling module's org helper: reads the current user's bos_user row. */
public class OrgUtil {
    /** The ids of the orgs on which the current user holds purchase permission. */
    public static List<Long> getUserHasAllPurPermissionOrgs() {
        return userIds("purorgs");
    }

    /** The ids listed under the given key of the current user's row; none for an unknown user. */
    static List<Long> userIds(String key) {
        DynamicObject user = BusinessDataServiceHelper.loadSingleFromCache(RequestContext.get().getCurrUserId(), "bos_user");
        List<Long> ids = new ArrayList<>();
        if (user != null && user.get(key) != null) {
            ((List<?>) user.get(key)).forEach(id -> ids.add(((Number) id).longValue()));
        }
        return ids;
    }
}
