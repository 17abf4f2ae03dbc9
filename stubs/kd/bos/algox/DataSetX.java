package kd.bos.algox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.servicehelper.DataStore;

/** Stand-in of the host's data set of a data job: joins, field removal and group-reduce in memory. */
public class DataSetX extends DataSet {
    public DataSetX(RowMeta rowMeta, List<RowX> rows) {
        super(rowMeta, rows);
    }

    public JoinDataSetX leftJoin(DataSetX right) {
        return new JoinDataSetX(right);
    }

    public DataSetX removeFields(String[] names) {
        List<Integer> kept = new ArrayList<>();
        for (int i = 0; i < rowMeta.getFields().length; i++) {
            if (!Arrays.asList(names).contains(rowMeta.getFields()[i].getName())) {
                kept.add(i);
            }
        }
        List<RowX> out = new ArrayList<>(rows.size());
        rows.forEach(r -> out.add(new RowX(kept.stream().map(r::get).toArray())));
        return new DataSetX(new RowMeta(kept.stream().map(i -> rowMeta.getFields()[i]).toArray(Field[]::new)), out);
    }

    public GroupbyDataSetX groupBy(String[] names) {
        return new GroupbyDataSetX(names);
    }

    /** The whole data set is one group. */
    public DataSetX reduceGroup(GroupReduceFunction function) {
        return reduce(Collections.singletonList(rows), function);
    }

    private static DataSetX reduce(Collection<List<RowX>> groups, GroupReduceFunction function) {
        List<RowX> out = new ArrayList<>();
        groups.forEach(g -> function.reduce(g, out::add));
        return new DataSetX(function.getResultRowMeta(), out);
    }

    public class JoinDataSetX {
        private final DataSetX right;

        JoinDataSetX(DataSetX right) {
            this.right = right;
        }

        /** Every left row with each right row whose key has the same value, or with nulls. */
        public DataSetX on(String leftField, String rightField) {
            int l = rowMeta.getFieldIndex(leftField);
            int r = right.rowMeta.getFieldIndex(rightField);
            int width = rowMeta.getFields().length;
            Field[] fields = Arrays.copyOf(rowMeta.getFields(), width + right.rowMeta.getFields().length);
            System.arraycopy(right.rowMeta.getFields(), 0, fields, width, right.rowMeta.getFields().length);
            List<RowX> out = new ArrayList<>();
            for (RowX left : rows) {
                boolean matched = false;
                for (RowX match : right.rows) {
                    if (left.get(l) != null && DataStore.compare(left.get(l), match.get(r)) == 0) {
                        out.add(joined(left, match, width, fields.length));
                        matched = true;
                    }
                }
                if (!matched) {
                    out.add(joined(left, null, width, fields.length));
                }
            }
            return new DataSetX(new RowMeta(fields), out);
        }

        private RowX joined(RowX left, RowX match, int width, int size) {
            Object[] values = new Object[size];
            for (int i = 0; i < size; i++) {
                values[i] = i < width ? left.get(i) : match == null ? null : match.get(i - width);
            }
            return new RowX(values);
        }
    }

    public class GroupbyDataSetX {
        private final String[] names;

        GroupbyDataSetX(String[] names) {
            this.names = names;
        }

        /** One group for each combination of values of the group fields. */
        public DataSetX reduceGroup(GroupReduceFunction function) {
            Map<List<Object>, List<RowX>> groups = new LinkedHashMap<>();
            for (RowX row : rows) {
                List<Object> key = new ArrayList<>();
                for (String name : names) {
                    key.add(DataStore.key(row.get(rowMeta.getFieldIndex(name))));
                }
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
            }
            return reduce(groups.values(), function);
        }
    }
}
