package kd.bos.algox;

import kd.bos.algo.input.OrmInput;
import kd.bos.servicehelper.DataStore;

/** Stand-in of the host's data job: reads its inputs from the stand-in store. */
public class JobSession {
    public DataSetX fromInput(OrmInput input) {
        return DataStore.queryDataSet(input.getEntityName(), input.getSelectFields(), input.getFilters(), null);
    }
}
