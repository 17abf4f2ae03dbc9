package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.IReportListModel;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

/** Stand-in of the host's report list control: the query's result rows and their hyperlinks. */
public class ReportList extends Control {
    private final List<HyperLinkClickListener> listeners = new ArrayList<>();
    private List<DynamicObject> rows = new ArrayList<>();

    public ReportList(String key) {
        super(key);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    public IReportListModel getReportModel() {
        return rows::get;
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    public void setRows(List<DynamicObject> rows) {
        this.rows = rows;
    }

    /** The user clicks a hyperlink cell. */
    public void hyperLinkClick(int rowIndex, String fieldName) {
        HyperLinkClickEvent evt = new HyperLinkClickEvent(this, fieldName, rowIndex);
        listeners.forEach(l -> l.hyperLinkClick(evt));
    }
}
