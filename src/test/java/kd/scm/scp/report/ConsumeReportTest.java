/*
 * Tests the scp_consumereport form on sample data through the ReportTestBase helpers. It checks
 * the default date range and channel on opening, the channel F7, and the org picker round trip. It
 * also checks how query results follow the dates, org, warehouse, channel, material name and the
 * current user's purchase orgs. Where the data must change, a test edits the sample map and opens
 * a new view from it.
 */
package kd.scm.scp.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.report.ReportView;
import kd.bos.servicehelper.TimeServiceHelper;

class ConsumeReportTest extends ReportTestBase {
    @Test
    void opensWithLastThreeMonthsAndDefaultChannelShownOnlyForMultiJoint() throws Exception {
        Map<String, Object> sample = sample("scp_consumereport");
        ReportView view = open(sample);
        // The expected start is today moved back three months by Calendar, and the end is today
        // itself.
        Calendar from = Calendar.getInstance();
        from.setTime(TimeServiceHelper.today());
        from.add(Calendar.MONTH, -3);
        assertEquals(from.getTime(), view.getModel().getValue("datefrom"));
        assertEquals(TimeServiceHelper.today(), view.getModel().getValue("dateto"));
        assertEquals(1L, ((DynamicObject) view.getModel().getValue("executechannel")).getPkValue());
        assertTrue(view.isVisible("executechannel") && view.isEnable("executechannel"));

        // With the second channel row holding no bills, the reopened form is expected to hide and
        // disable executechannel.
        rows(sample, "pbd_scdatachannel").get(1).put("bills", Collections.emptyList());
        view = open(sample);
        assertFalse(view.isVisible("executechannel") || view.isEnable("executechannel"));
    }

    @Test
    void channelF7OffersSelfAndXkcloudChannelsOnly() throws Exception {
        ReportView view = open(sample("scp_consumereport"));
        // The F7 must offer exactly these two channels in this order, compared by each row's
        // toString.
        assertEquals(Arrays.asList("自建渠道", "星空云渠道"), ((BasedataEdit) view.getControl("executechannel")).showF7().stream()
                .map(DynamicObject::toString).collect(Collectors.toList()));
    }

    @Test
    void orgButtonOpensPickerAndClosingWritesPickedNames() throws Exception {
        ReportView view = open(sample("scp_consumereport"));
        view.getModel().setValue("orgfilter", "采购一部,采购二部");
        ((TextEdit) view.getControl("orgfilter")).click();
        FormShowParameter picker = view.getShownForms().get(0);
        assertEquals("scp_orgs", picker.getFormId());
        assertEquals(ShowType.Modal, picker.getShowType());
        // The text already in orgfilter reaches the picker split at commas as the selectdOrgs
        // list, with orgType invorg.
        assertEquals(Arrays.asList("采购一部", "采购二部"), picker.getCustomParams().get("selectdOrgs"));
        assertEquals("invorg", picker.getCustomParams().get("orgType"));
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("orgNameList", Arrays.asList("采购二部", "采购三部"));
        // Closing with orgNameList writes the picked names back joined by a comma, replacing the
        // old text.
        view.closeForm(picker, returnData);
        assertEquals("采购二部,采购三部", view.getModel().getValue("orgfilter"));

        ((TextEdit) view.getControl("purorgfilter")).click();
        // The first picker stays in getShownForms after closing, so the second sits at index 1;
        // purorgfilter is empty, so no selectdOrgs is passed.
        FormShowParameter purPicker = view.getShownForms().get(1);
        assertEquals("purorg", purPicker.getCustomParams().get("orgType"));
        assertFalse(purPicker.getCustomParams().containsKey("selectdOrgs"));
        view.closeForm(purPicker, returnData);
        assertEquals("采购二部,采购三部", view.getModel().getValue("purorgfilter"));
    }

    @Test
    void queryReadsAuditedBillsOfTheChannelWithinTheFilters() throws Exception {
        Map<String, Object> sample = sample("scp_consumereport");
        ReportView view = open(sample);
        view.getModel().setValue("datefrom", "2026-10-01");
        view.getModel().setValue("dateto", "2026-12-31");
        view.query();
        // result joins the listed fields of each row with |, and the expected order is the
        // report's own row order.
        assertEquals(Arrays.asList("采购二部|垫片|12.5", "采购一部|螺栓M8|30"), result(view, "inventoryorg", "material", "qty"));
        view.getModel().setValue("orgfilter", "采购一部");
        // The org and warehouse text filters together leave one row.
        view.getModel().setValue("warehousefilter", "北");
        view.query();
        assertEquals(Collections.singletonList("螺栓M8|30"), result(view, "material", "qty"));

        // Channel 2 gives rows that carry a billno, and the material name filter then narrows them
        // by part of the name.
        view.getModel().setValue("executechannel", 2);
        view.getModel().setValue("orgfilter", "");
        view.query();
        assertEquals(Arrays.asList("IN-001|螺栓M8|40", "IN-001|垫片|15"), result(view, "billno", "material", "qty"));
        view.getModel().setValue("materialnamefilter", "螺栓");
        view.query();
        assertEquals(Collections.singletonList("IN-001|螺栓M8|40"), result(view, "billno", "material", "qty"));

        // A user with no purchase orgs gets no rows on a fresh view, even with no other filter
        // set.
        rows(sample, "bos_user").get(0).put("purorgs", Collections.emptyList());
        view = open(sample);
        view.query();
        assertEquals(Collections.emptyList(), result(view, "qty"));
    }
}
