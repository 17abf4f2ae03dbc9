package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.algox.RowX;
import kd.bos.servicehelper.DataStore;

/** Stand-in of the host's data set: rows in memory under one row layout. */
public class DataSet implements Iterable<RowX> {
    protected final RowMeta rowMeta;
    protected final List<RowX> rows;

    public DataSet(RowMeta rowMeta, List<RowX> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    @Override
    public Iterator<RowX> iterator() {
        return rows.iterator();
    }

    /** Ordered by "f1 desc, f2" items. */
    public DataSet orderBy(String[] orderBys) {
        List<RowX> sorted = new ArrayList<>(rows);
        sorted.sort(DataStore.comparator(orderBys, (row, name) -> row.get(rowMeta.getFieldIndex(name))));
        return new DataSet(rowMeta, sorted);
    }
}
