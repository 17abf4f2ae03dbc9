package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/** Stand-in of the host's query service: reads the stand-in store. */
public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(DataStore.query(entityName, selectFields, filters, null));
        return rows;
    }

    /**
     * The algoKey argument is ignored here; the host service passes it on.
     */
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        return DataStore.queryDataSet(entityName, selectFields, filters, orderBys);
    }
}
