/*
 * Tests scp_deliveryrpt's segment columns through its param rather than its fields. query edits
 * the sample's param map and converts it into ScpDeliveryRptParam with a yyyy-MM-dd date format.
 * It then stores the param under the custom param key param and runs the query, the same path
 * ReportExample takes for a param. The tests check captions for month, day, week and custom
 * segments, and the quantities in each material's type 0 and type 1 rows.
 */
package kd.scm.scp.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.entity.report.ReportColumn;
import kd.bos.report.ReportView;
import kd.scm.scp.report.delivery.ScpDeliveryRptParam;

class DeliveryRptTest extends ReportTestBase {
    /**
     * Material, type, then four segments of two fields each, in row order.
     */
    private static final String[] COLUMNS = {"material", "type", "field1", "field2", "field3", "field4", "field5", "field6", "field7", "field8"};

    /** The timeliness report queried with the sample's param, changed by the given key and value pairs. */
    @SuppressWarnings("unchecked")
    private static ReportView query(Object... changes) throws Exception {
        Map<String, Object> sample = sample("scp_deliveryrpt");
        Map<String, Object> param = (Map<String, Object>) sample.get("param");
        // changes is read as key and value pairs, so it needs an even length.
        for (int i = 0; i < changes.length; i += 2) {
            param.put((String) changes[i], changes[i + 1]);
        }
        ReportView view = open(sample);
        ObjectMapper mapper = new ObjectMapper().setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
        view.getQueryParam().getCustomParam().put("param", mapper.convertValue(param, ScpDeliveryRptParam.class));
        view.query();
        return view;
    }

    private static List<String> labels(ReportView view) {
        return view.getColumns().stream().map(c -> (ReportColumn) c).filter(c -> c.getFieldKey().startsWith("field"))
                .map(c -> c.getFieldKey() + " " + c.getCaption()).collect(Collectors.toList());
    }

    @Test
    void segmentColumnsAreLabelledByDayWeekAndMonth() throws Exception {
        // Only the odd fields carry a caption. divClums picks the segments shown, and the last
        // caption ends in ~ for the open-ended segment.
        assertEquals(Arrays.asList("field1 10.1-10.31", "field3 11.1-11.30", "field5 12.1-12.31", "field7 1.1-~"), labels(query()));
        List<String> two = Arrays.asList("field1", "field3", "qty");
        assertEquals(Arrays.asList("field1 10.1", "field3 10.2-~"), labels(query("datetype", "1", "divClums", two)));
        assertEquals(Arrays.asList("field1 10.1-10.7", "field3 10.8-~"), labels(query("datetype", "2", "divClums", two)));
    }

    @Test
    void eachEntryGivesItsRequiredRowThenItsPromisedRow() throws Exception {
        // Each material gives a type 0 row followed by a type 1 row whose material is null.
        assertEquals(Arrays.asList("螺栓M8|0|100|0|0|90|0|0|0|0", "null|1|0|0|90|90|0|0|0|0",
                "垫片|0|0|0|0|0|0|0|50|0", "null|1|0|0|0|0|0|0|0|0"), result(query(), COLUMNS));
    }

    @Test
    void customGroupsOutOfOrderAreSortedAndTheLastIsOpenEnded() throws Exception {
        // The groups arrive out of order and the last has no endDay; the captions show them sorted
        // by beginDay, with the last one open-ended.
        ReportView view = query("datetype", "4", "divClums", Arrays.asList("field1", "field3", "field5"),
                "group", "[{\"beginDay\":20,\"endDay\":40},{\"beginDay\":1,\"endDay\":19},{\"beginDay\":41}]");
        assertEquals(Arrays.asList("field1 10.1-10.19", "field3 10.20-11.9", "field5 11.10-~"), labels(view));
        // Three segments make six fields, so only material, type and field1 to field6 are
        // compared.
        assertEquals(Arrays.asList("螺栓M8|0|0|0|100|90|0|0", "null|1|0|0|90|90|0|0", "垫片|0|0|0|0|0|50|0", "null|1|0|0|0|0|0|0"),
                result(view, Arrays.copyOf(COLUMNS, 8)));
    }
}
