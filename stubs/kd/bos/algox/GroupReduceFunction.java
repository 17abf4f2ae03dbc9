package kd.bos.algox;

import java.io.Serializable;

import kd.bos.algo.RowMeta;

/** Stand-in of the host's group-reduce function: reduces the rows of one group to output rows. */
public abstract class GroupReduceFunction implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract void reduce(Iterable<RowX> rows, Collector collector);

    public abstract RowMeta getResultRowMeta();
}
