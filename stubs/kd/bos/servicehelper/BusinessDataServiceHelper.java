package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Stand-in of the host's data service: the store row whose id equals the key, or null. */
public class BusinessDataServiceHelper {
    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return DataStore.query(entityName, null, new QFilter("id", "=", pk).toArray(), null).stream().findFirst().orElse(null);
    }
}
