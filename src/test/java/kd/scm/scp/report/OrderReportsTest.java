/*
 * Tests the two order report forms, scp_orderexecuterpt and scp_orderdeliveryrpt. Covered are the
 * six-month default range, F7 lists narrowed by dates and purorg, and the clearing of purbillno
 * when a filter changes. The tests also check query rows and column marks, drill-down forms and
 * the bills their lists show, the on-time rate, and the checks that stop a query with a tip. f7
 * names the offered rows, and queried opens a form, sets field and value pairs and runs the query;
 * sample, open, result and link come from ReportTestBase.
 */
package kd.scm.scp.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.report.ReportView;

class OrderReportsTest extends ReportTestBase {
    /**
     * Rows with a billno are named by it and others by toString, as ReportExample.label does.
     */
    private static List<String> f7(ReportView view, String field) {
        return ((BasedataEdit) view.getControl(field)).showF7().stream()
                .map(r -> r.get("billno") != null ? r.getString("billno") : r.toString()).collect(Collectors.toList());
    }

    /**
     * values alternates field key and value, so it needs an even length.
     */
    private static ReportView queried(String form, String... values) throws Exception {
        ReportView view = open(sample(form));
        for (int i = 0; i < values.length; i += 2) {
            view.getModel().setValue(values[i], values[i + 1]);
        }
        view.query();
        return view;
    }

    @Test
    void openWithSixMonthRangeLimitF7sAndClearTheOrderNumber() throws Exception {
        // The expected end is today at 23:59:59.000. The start clones it, goes back six months and
        // is set to 00:00:00, keeping the zero milliseconds.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 0);
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.MONTH, -6);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        for (String form : new String[] {"scp_orderexecuterpt", "scp_orderdeliveryrpt"}) {
            IDataModel model = open(sample(form)).getModel();
            assertEquals(end.getTime(), model.getValue("enddate"));
            assertEquals(start.getTime(), model.getValue("startdate"));
        }

        ReportView view = open(sample("scp_orderexecuterpt"));
        IDataModel model = view.getModel();
        model.setValue("startdate", "2026-10-01");
        model.setValue("enddate", "2026-11-30");
        // With only the dates set, one supplier and four orders are offered.
        assertEquals(Collections.singletonList("华东五金"), f7(view, "bdsupplier"));
        assertEquals(Arrays.asList("PO-001", "PO-002", "PO-004", "PO-005"), f7(view, "purbillno"));
        // Setting purorg narrows the material and order F7s to that org; clearing it brings back
        // all four orders.
        model.setValue("purorg", "采购二部");
        assertEquals(Collections.singletonList("垫片"), f7(view, "bdmaterial"));
        assertEquals(Collections.singletonList("PO-005"), f7(view, "purbillno"));
        model.setValue("purorg", "");
        assertEquals(4, f7(view, "purbillno").size());

        // purbillno is set again before each change, so purorg, supplier, start date and end date
        // are each shown to clear it on their own; the change key is the assertion message.
        for (Object[] change : new Object[][] {{"purorg", "采购一部"}, {"bdsupplier", 10L}, {"startdate", "2026-10-02"}, {"enddate", "2026-11-29"}}) {
            model.setValue("purbillno", Collections.singletonList(9001L));
            model.setValue((String) change[0], change[1]);
            assertTrue(((DynamicObjectCollection) model.getValue("purbillno")).isEmpty(), change[0].toString());
        }
    }

    @Test
    void executeQueryFiltersComputesPayableSortsAndMarksColumns() throws Exception {
        ReportView view = queried("scp_orderexecuterpt", "startdate", "2026-10-01", "enddate", "2026-11-30", "purorg", "采购一部");
        // The expected rows put order 9002 before both entries of order 9001.
        assertEquals(Arrays.asList("9002|PO-002|螺栓M8|20|0", "9001|PO-001|垫片|50|50", "9001|PO-001|螺栓M8|100|55.5"),
                result(view, "id", "billno", "material", "qty", "payableqty"));
        // Each column maps to h when hidden and l when a hyperlink; LinkedHashMap keeps column
        // order in the compared string.
        Map<String, String> marks = new LinkedHashMap<>();
        for (AbstractReportColumn col : view.getColumns()) {
            ReportColumn column = (ReportColumn) col;
            marks.put(column.getFieldKey(), (column.isHide() ? "h" : "") + (column.isHyperlink() ? "l" : ""));
        }
        assertEquals("{id=h, billno=l, billdate=, org=, supplier=, material=h, curr=h, qty=, sumoutstockqty=l, sumreceiptqty=l, "
                + "suminstockqty=l, sumrecretqty=l, suminstockretqty=l, payableqty=l, invoiceqty=l}", marks.toString());

        // Order, part of a material name and bill status C together leave one entry.
        view.getModel().setValue("purbillno", Collections.singletonList(9001L));
        view.getModel().setValue("material", "垫");
        view.getModel().setValue("billstatus", "C");
        view.query();
        assertEquals(Collections.singletonList("PO-001|垫片"), result(view, "billno", "material"));
    }

    @Test
    void executeDrillDownOpensTheOrderAndTheBillListOfEachQuantity() throws Exception {
        ReportView view = queried("scp_orderexecuterpt", "startdate", "2026-10-01", "enddate", "2026-11-30");
        // Clicking billno on row 3 opens the order bill 9001. The later calls pass a list that
        // comes back holding the bill numbers of the opened list.
        BillShowParameter bill = (BillShowParameter) link(view, 3, "billno", null);
        assertEquals("scp_order", bill.getFormId());
        assertEquals(9001L, bill.getPkId());
        List<String> listed = new ArrayList<>();
        assertEquals("scp_receipt", link(view, 2, "sumreceiptqty", listed).getFormId());
        assertEquals(Collections.singletonList("RC-002"), listed);
        assertEquals("scp_check", link(view, 3, "payableqty", listed).getFormId());
        assertEquals(Arrays.asList("CK-001", "CK-002"), listed);
        // Each remaining quantity column opens its own list form, and each form is checked for the
        // fromdate and todate params.
        String[][] lists = {{"sumoutstockqty", "scp_saloutstock"}, {"suminstockqty", "scp_instock"}, {"sumrecretqty", "scp_return_receipt"},
            {"suminstockretqty", "scp_return"}, {"invoiceqty", "scp_invoice"}};
        for (String[] list : lists) {
            FormShowParameter form = link(view, 2, list[0], null);
            assertEquals(list[1], form.getFormId());
            assertEquals("2026-10-01", form.getCustomParams().get("fromdate"));
            assertEquals("2027-11-30", form.getCustomParams().get("todate"));
        }
    }

    @Test
    void deliveryRateCountsOnTheDueDayAsOnTimeAndADayLateAsDelayed() throws Exception {
        ReportView view = queried("scp_orderdeliveryrpt", "startdate", "2026-10-01", "enddate", "2026-11-30", "entitytype", "scp_receipt");
        // ontimerate is ontimeqty over orderqty as a percentage with two decimals: 60 of 120 gives
        // 50.00, and 50 of 50 gives 100.00.
        assertEquals(Arrays.asList("华东五金|螺栓M8|120|60|30|50.00", "华东五金|垫片|50|50|0|100.00"),
                result(view, "supplier", "materialnametext", "orderqty", "ontimeqty", "delayqty", "ontimerate"));
        view.getModel().setValue("purbillno", Collections.singletonList(9002L));
        view.query();
        // An order with no receipts yields a 0.00 rate rather than a failure.
        assertEquals(Collections.singletonList("螺栓M8|20|0|0|0.00"), result(view, "materialnametext", "orderqty", "ontimeqty", "delayqty", "ontimerate"));
    }

    @Test
    void deliveryRateDrillDownListsTheOrdersAndTheOnTimeOrDelayedBills() throws Exception {
        ReportView view = queried("scp_orderdeliveryrpt", "startdate", "2026-10-01", "enddate", "2026-11-30", "entitytype", "scp_receipt");
        List<String> listed = new ArrayList<>();
        assertEquals("scp_order", link(view, 0, "orderqty", listed).getFormId());
        assertEquals(Arrays.asList("PO-001", "PO-002"), listed);
        assertEquals("scp_receipt", link(view, 1, "ontimeqty", listed).getFormId());
        assertEquals(Collections.singletonList("RC-004"), listed);
        // Row 1 has no delayed receipt, so its list comes back empty.
        link(view, 1, "delayqty", listed);
        assertEquals(Collections.emptyList(), listed);
        link(view, 0, "delayqty", listed);
        assertEquals(Arrays.asList("RC-001", "RC-002"), listed);
        // The next drill-down reads the enddate change at once, before any new query; only the
        // later query changes the rows' orderqty.
        view.getModel().setValue("enddate", "2026-11-10");
        link(view, 0, "orderqty", listed);
        assertEquals(Collections.singletonList("PO-001"), listed);
        view.query();
        assertEquals(Arrays.asList("螺栓M8|100", "垫片|50"), result(view, "materialnametext", "orderqty"));
    }

    @Test
    void missingDateUnmatchedMaterialAndEmptyBasisStopTheQueryWithATip() throws Exception {
        // Each case is form, field, value and the single tip expected; null clears a date, and an
        // empty entitytype removes the basis.
        String[][] cases = {{"scp_orderexecuterpt", "startdate", null, "开始日期不能为空"}, {"scp_orderdeliveryrpt", "enddate", null, "结束日期不能为空"},
            {"scp_orderexecuterpt", "material", "不存在", "没有找到匹配的物料。"}, {"scp_orderdeliveryrpt", "entitytype", "", "请选择统计依据。"}};
        for (String[] c : cases) {
            ReportView view = open(sample(c[0]));
            view.getModel().setValue(c[1], c[2]);
            // query returns false, and exactly one tip remains.
            assertFalse(view.query());
            assertEquals(Collections.singletonList(c[3]), view.getTips());
        }
    }
}
