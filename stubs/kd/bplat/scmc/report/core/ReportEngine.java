package kd.bplat.scmc.report.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.DataSetX;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.tpl.IDataTransform;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;

/**
 * Stand-in of the host's report engine for a data handle: source blocks, page and fixed filters,
 * the big table, the handle's transforms in the host's order, grouping with sums, and the columns.
 */
public final class ReportEngine {
    private ReportEngine() {
    }

    /** The result rows; the shown columns go into columns. */
    @SuppressWarnings("unchecked")
    public static DataSet run(IReportDataHandle handle, Map<String, Object> form, Map<String, Object> params,
            List<AbstractReportColumn> columns) {
        ReportDataCtx ctx = new ReportDataCtx(params);
        handle.setupCtx(ctx);
        List<SrcBlockConf> blocks = new ArrayList<>();
        for (Map<String, Object> block : (List<Map<String, Object>>) form.get("blocks")) {
            blocks.add(new SrcBlockConf((String) block.get("entity"), (Map<String, String>) block.get("cols")));
        }
        handle.modifyBlocks(blocks, ctx);
        Map<String, String> shown = (Map<String, String>) form.get("columns");
        Set<String> named = new LinkedHashSet<>();
        handle.handleBigtableCols(named, ctx);
        Set<String> kept = new LinkedHashSet<>(shown.keySet());
        kept.addAll(named);
        List<String> fields = kept.stream().filter(c -> blocks.stream().anyMatch(b -> b.getRepoColFullSrcColMap().containsKey(c)))
                .collect(Collectors.toList());
        List<QFilter> filters = Stream.of(ctx.getPageFs(), ctx.getFixedFs()).filter(l -> l != null).flatMap(List::stream)
                .collect(Collectors.toList());
        List<DynamicObject> rows = new ArrayList<>();
        for (SrcBlockConf block : blocks) {
            String select = block.getRepoColFullSrcColMap().entrySet().stream().map(e -> e.getValue() + " " + e.getKey())
                    .collect(Collectors.joining(","));
            DataStore.query(block.getEntity(), select, null, null).stream().filter(r -> filters.stream().allMatch(f -> f.test(r)))
                    .forEach(rows::add);
        }
        DataSetX data = transform(DataStore.toDataSet(fields, rows), handle::transFormAfterUnion, ctx);
        List<String> groupBy = (List<String>) form.get("groupBy");
        if (groupBy != null) {
            data = data.groupBy(groupBy.toArray(new String[0])).reduceGroup(sum(data.getRowMeta(), groupBy, (List<String>) form.get("sum")));
        }
        data = transform(data, handle::transFormAfterGroup, ctx);
        data = transform(data, handle::transFormAfterAddSumRow, ctx);
        List<IDataTransform> results = new ArrayList<>();
        handle.transformResult(results, ctx);
        DataSet result = data;
        for (IDataTransform t : results) {
            result = t.doTransform(result);
        }
        List<AbstractReportColumn> cols = new ArrayList<>();
        shown.forEach((key, caption) -> cols.add(new ReportColumn(key, new LocaleString(caption))));
        columns.addAll(handle.buildShowColumn(cols, ctx));
        return result;
    }

    private static DataSetX transform(DataSetX data, BiConsumer<List<IDataXTransform>, ReportDataCtx> hook, ReportDataCtx ctx) {
        List<IDataXTransform> transforms = new ArrayList<>();
        hook.accept(transforms, ctx);
        for (IDataXTransform t : transforms) {
            data = t.doTransform(data);
        }
        return data;
    }

    /** One row for each group: the group fields, then the sum of each summed field. */
    private static GroupReduceFunction sum(RowMeta in, List<String> groupBy, List<String> sums) {
        String[] names = Stream.concat(groupBy.stream(), sums.stream()).toArray(String[]::new);
        RowMeta out = new RowMeta(Arrays.stream(names).map(Field::new).toArray(Field[]::new));
        return new GroupReduceFunction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void reduce(Iterable<RowX> rows, Collector collector) {
                Object[] values = new Object[names.length];
                for (RowX row : rows) {
                    for (int i = 0; i < names.length; i++) {
                        int index = in.getFieldIndex(names[i]);
                        if (i < groupBy.size()) {
                            values[i] = row.get(index);
                        } else if (row.get(index) != null) {
                            values[i] = row.getBigDecimal(index).add(values[i] == null ? BigDecimal.ZERO : (BigDecimal) values[i]);
                        }
                    }
                }
                collector.collect(new RowX(values));
            }

            @Override
            public RowMeta getResultRowMeta() {
                return out;
            }
        };
    }
}
