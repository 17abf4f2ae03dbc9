package kd.bos.algox;

/** Stand-in of the host's output of a group-reduce function. */
public interface Collector {
    void collect(RowX row);
}
