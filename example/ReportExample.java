/*
 * Replays a scripted session against one report form and prints what each step changes. main reads
 * a JSON file with the user id, the rows to load into DataStore, the form id, an optional param
 * and a list of steps. It opens the ReportView and runs the steps in file order. Each step notes
 * how many forms were already shown, so only the forms that step opened are printed. Tips are
 * printed and then cleared, so each appears once. printFields and printReport format values
 * through text, while F7 offers and listed bills are named by label.
 */
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.ReportView;
import kd.bos.servicehelper.DataStore;
import kd.scm.scp.report.delivery.ScpDeliveryRptParam;

/**
 * The example: plays the host for one report form. It reads an input file, sets the current user,
 * loads the store, opens the form, replays the user's steps (set, f7, click, query, link) and prints
 * what the screen would show. Usage: ReportExample input.json
 */
public class ReportExample {
    /**
     * args[0] is the input path. A step is matched on the first of its keys in the order set, f7,
     * click, query, link; a step with none of them only prints new forms and tips.
     */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // The format also applies to convertValue below, so dates in param such as startdate can
        // be written as yyyy-MM-dd strings.
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
        // A LinkedHashMap keeps the file's key order; Jackson reads JSON whole numbers as Integer
        // or Long, hence the Number casts and longValue.
        Map<String, Object> input = mapper.readValue(new File(args[0]), LinkedHashMap.class);
        RequestContext.get().setCurrUserId(((Number) input.get("user")).longValue());
        DataStore.load((Map<String, Object>) input.get("data"));
        ReportView view = ReportView.open((String) input.get("form"));
        if (input.get("param") != null) {
            // Before any step runs, the param becomes a ScpDeliveryRptParam under the custom param
            // key param, as DeliveryRptTest.query does, so every later query sees it.
            view.getQueryParam().getCustomParam().put("param", mapper.convertValue(input.get("param"), ScpDeliveryRptParam.class));
        }
        System.out.println("== open " + input.get("form"));
        printFields(view);
        for (Map<String, Object> step : (List<Map<String, Object>>) input.get("steps")) {
            System.out.println("== " + step);
            // Forms from this index on are the ones the current step opens.
            int shown = view.getShownForms().size();
            if (step.containsKey("set")) {
                ((Map<String, Object>) step.get("set")).forEach(view.getModel()::setValue);
                printFields(view);
            } else if (step.containsKey("f7")) {
                ((BasedataEdit) view.getControl((String) step.get("f7"))).showF7().forEach(r -> System.out.println("  offered: " + label(r)));
            } else if (step.containsKey("click")) {
                ((TextEdit) view.getControl((String) step.get("click"))).click();
                // The new forms are copied out of the live subList view first, since each
                // closeForm inside the loop may change the list behind that view. Each form is
                // printed, then closed with the step's returnData, or null when the step has none.
                for (FormShowParameter form : new ArrayList<>(view.getShownForms().subList(shown, view.getShownForms().size()))) {
                    printForm(form);
                    view.closeForm(form, step.get("returnData"));
                }
                // Moves the mark past everything shown so far, so the shared print after the
                // branches does not print these forms again.
                shown = view.getShownForms().size();
                printFields(view);
            } else if (step.containsKey("query")) {
                // query returns false when a check stops it; its tips print either way, the rows
                // only when it ran.
                boolean ran = view.query();
                printTips(view);
                if (ran) {
                    printReport(view);
                }
            } else if (step.containsKey("link")) {
                ((ReportList) view.getControl("reportlistap")).hyperLinkClick(((Number) step.get("row")).intValue(), (String) step.get("link"));
            }
            // Prints forms the step opened and did not close, such as a list or bill opened by a
            // link step.
            view.getShownForms().subList(shown, view.getShownForms().size()).forEach(ReportExample::printForm);
            printTips(view);
        }
    }

    /**
     * Each field prints as key = value [shown or hidden, enabled or disabled]; the page cache is
     * copied into a TreeMap so its keys print in sorted, repeatable order.
     */
    private static void printFields(ReportView view) {
        for (String key : view.getFieldKeys()) {
            System.out.println("  " + key + " = " + text(view.getModel().getValue(key)) + " [" + (view.isVisible(key) ? "shown" : "hidden")
                    + (view.isEnable(key) ? ", enabled]" : ", disabled]"));
        }
        if (!view.getPageCacheValues().isEmpty()) {
            System.out.println("  page cache: " + new TreeMap<>(view.getPageCacheValues()));
        }
    }

    private static void printTips(ReportView view) {
        view.getTips().forEach(t -> System.out.println("  tip: " + t));
        view.getTips().clear();
    }

    /**
     * Bill forms add their pk id and status. List forms are resolved by querying DataStore with
     * the list's QFilters plus its main filter, so the output names the bills the list would show.
     */
    private static void printForm(FormShowParameter form) {
        System.out.println("  opened " + form.getFormId() + " (" + form.getShowType() + ") params=" + new TreeMap<>(form.getCustomParams())
                + (form.getCloseCallBack() == null ? "" : " callback=" + form.getCloseCallBack().getActionId()));
        if (form instanceof BillShowParameter) {
            System.out.println("    bill id " + ((BillShowParameter) form).getPkId() + " " + ((BillShowParameter) form).getStatus());
        }
        if (form instanceof ListShowParameter) {
            ListFilterParameter filter = ((ListShowParameter) form).getListFilterParameter();
            List<QFilter> filters = new ArrayList<>(filter.getQFilters());
            filters.add(filter.getFilter());
            System.out.println("    filter: " + filter.getFilter());
            // LinkedHashSet keeps first-seen order and names a bill once even when several of its
            // rows match.
            Set<String> bills = new LinkedHashSet<>();
            DataStore.query(form.getFormId(), null, filters.toArray(new QFilter[0]), null).forEach(r -> bills.add(label(r)));
            System.out.println("    listed: " + bills);
        }
    }

    /**
     * Every column must be a ReportColumn for the cast. Field keys are collected in column order,
     * so each row line lists its values in the same order as the columns printed above it.
     */
    private static void printReport(ReportView view) {
        List<String> keys = new ArrayList<>();
        for (AbstractReportColumn col : view.getColumns()) {
            ReportColumn column = (ReportColumn) col;
            keys.add(column.getFieldKey());
            System.out.println("  column " + column.getFieldKey() + " \"" + column.getCaption() + "\"" + (column.isHide() ? " hidden" : "")
                    + (column.isHyperlink() ? " hyperlink" : ""));
        }
        List<DynamicObject> rows = ((ReportList) view.getControl("reportlistap")).getRows();
        for (int i = 0; i < rows.size(); i++) {
            List<String> values = new ArrayList<>();
            for (String key : keys) {
                values.add(text(rows.get(i).get(key)));
            }
            System.out.println("  row " + i + ": " + String.join(" | ", values));
        }
        System.out.println("  (" + rows.size() + " rows)");
    }

    private static String label(DynamicObject row) {
        return row.get("billno") != null ? row.getString("billno") : row.toString();
    }

    /** Dates as yyyy-MM-dd (with the time when it is not midnight), base data by its label. */
    private static String text(Object value) {
        if (value instanceof Date) {
            // A midnight time is dropped by keeping the first ten characters, the yyyy-MM-dd part;
            // any other time prints in full, so an end date set to 23:59:59 keeps its time.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
            return time.endsWith(" 00:00:00") ? time.substring(0, 10) : time;
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponent form: a value stored as 1E+2 prints as 100.
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof DynamicObject) {
            DynamicObject row = (DynamicObject) value;
            // Rows holding fbasedataid are unwrapped and the referenced row is formatted in turn;
            // other rows go through label.
            return row.containsProperty("fbasedataid") ? text(row.get("fbasedataid")) : label(row);
        }
        if (value instanceof Collection) {
            // Each item is formatted by text itself, so a collection of base data prints as a list
            // of labels such as [A, B].
            List<String> items = new ArrayList<>();
            ((Collection<?>) value).forEach(v -> items.add(text(v)));
            return items.toString();
        }
        // null prints as an empty string rather than the word null.
        return value == null ? "" : value.toString();
    }
}
