package kd.bplat.scmc.report.core.tpl;

import kd.bos.algox.DataSetX;

/** Stand-in of the host's report transform on the data job's data set. */
public interface IDataXTransform {
    DataSetX doTransform(DataSetX srcData);
}
