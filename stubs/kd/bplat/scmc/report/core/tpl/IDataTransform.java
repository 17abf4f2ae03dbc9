package kd.bplat.scmc.report.core.tpl;

import kd.bos.algo.DataSet;

/** Stand-in of the host's report transform on the result data set. */
public interface IDataTransform {
    DataSet doTransform(DataSet srcData);
}
