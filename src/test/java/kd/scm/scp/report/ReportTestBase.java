/*
 * Runs a report form in tests the way the host would, from a JSON sample under example/. The
 * sample names the form, the current user and the data. Read it with sample, pass it to open, then
 * use result or link on the returned view's report list "reportlistap".
 */
package kd.scm.scp.report;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.report.ReportList;
import kd.bos.report.ReportView;
import kd.bos.servicehelper.DataStore;

/** Opens a report form on an example sample's data, as the host does, and reads what it shows. */
abstract class ReportTestBase {
    /**
     * Reads example/<form>.json, resolved against the working directory, into an insertion-ordered
     * map. The other helpers read its "user", "data" and "form" keys.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> sample(String form) throws IOException {
        return new ObjectMapper().readValue(new File("example/" + form + ".json"), LinkedHashMap.class);
    }

    /**
     * Gives null when the sample's "data" map has no such entity.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(Map<String, Object> sample, String entity) {
        return (List<Map<String, Object>>) ((Map<String, Object>) sample.get("data")).get(entity);
    }

    /**
     * The form is opened last, after the user and the data are set, so what it reads on opening
     * comes from this sample. "user" must be a JSON number.
     */
    @SuppressWarnings("unchecked")
    static ReportView open(Map<String, Object> sample) throws Exception {
        RequestContext.get().setCurrUserId(((Number) sample.get("user")).longValue());
        DataStore.load((Map<String, Object>) sample.get("data"));
        return ReportView.open((String) sample.get("form"));
    }

    /** Each result row as its values of the given columns joined by "|". */
    static List<String> result(ReportView view, String... keys) {
        List<String> lines = new ArrayList<>();
        for (DynamicObject row : ((ReportList) view.getControl("reportlistap")).getRows()) {
            List<String> values = new ArrayList<>();
            for (String key : keys) {
                Object value = row.get(key);
                // toPlainString keeps the scale and avoids exponents, e.g. 12.50 prints "12.50"
                // and 1E+2 prints "100". A null value prints "null".
                values.add(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value));
            }
            lines.add(String.join("|", values));
        }
        return lines;
    }

    /** Clicks a result cell's hyperlink; the form it opens, and for a list the bills its filter passes. */
    static FormShowParameter link(ReportView view, int row, String field, List<String> listed) {
        ((ReportList) view.getControl("reportlistap")).hyperLinkClick(row, field);
        // The opened form is the last shown one. If the click showed none, get(-1) throws.
        FormShowParameter form = view.getShownForms().get(view.getShownForms().size() - 1);
        // Pass null to skip the list query. Otherwise listed is cleared and refilled in place. A
        // non-list form then fails the cast.
        if (listed != null) {
            ListShowParameter list = (ListShowParameter) form;
            listed.clear();
            // distinct keeps each bill number once, in first-seen order.
            listed.addAll(DataStore.query(form.getFormId(), "billno", list.getListFilterParameter().getFilter().toArray(), null)
                    .stream().map(r -> r.getString("billno")).distinct().collect(Collectors.toList()));
        }
        return form;
    }
}
