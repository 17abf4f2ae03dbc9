package kd.bos.report;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algox.RowX;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bplat.scmc.report.core.ReportEngine;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;

/**
 * Stand-in of the host's report form: opens a report form from its metadata
 * (forms/&lt;formId&gt;.json), holds its model, controls and page cache, fires the plug-in's events
 * and runs the report query. It keeps the tips, shown forms, visibility and enabled state, so that a
 * caller can print them.
 */
public class ReportView implements IReportView {
    private final Map<String, Object> form;
    private final Map<String, Map<String, String>> fields;
    private final DataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }

        @Override
        public void remove(String key) {
            cache.remove(key);
        }
    };
    private final ReportQueryParam queryParam = new ReportQueryParam();
    private final List<String> tips = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enable = new HashMap<>();
    private final List<AbstractReportColumn> columns = new ArrayList<>();
    private final AbstractReportFormPlugin plugin;

    @SuppressWarnings("unchecked")
    private ReportView(String formId) throws IOException, ReflectiveOperationException {
        try (InputStream in = ReportView.class.getResourceAsStream("/forms/" + formId + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("no form " + formId);
            }
            form = new ObjectMapper().readValue(in, LinkedHashMap.class);
        }
        fields = (Map<String, Map<String, String>>) form.get("fields");
        model = new DataModel(fields, e -> getPlugin().propertyChanged(e));
        fields.forEach((key, field) -> {
            String type = field.get("type");
            controls.put(key, "text".equals(type) ? new TextEdit(key) : type.endsWith("basedata")
                    ? new BasedataEdit(key, field.get("entity"), model.getDataEntityType().getProperty(key)) : new FieldEdit(key));
        });
        controls.put("reportlistap", new ReportList("reportlistap"));
        Object pluginClass = form.get("formPlugin");
        plugin = pluginClass == null ? new AbstractReportFormPlugin() : (AbstractReportFormPlugin) newInstance(pluginClass);
        plugin.setView(this);
    }

    /** Opens a report form: registerListener, afterCreateNewData and afterBindData run in that order. */
    public static ReportView open(String formId) throws IOException, ReflectiveOperationException {
        ReportView view = new ReportView(formId);
        java.util.EventObject e = new java.util.EventObject(view);
        // The host fires more lifecycle events around these, such as initialize and
        // beforeBindData; this stub fires only these three.
        view.plugin.registerListener(e);
        view.plugin.afterCreateNewData(e);
        view.plugin.afterBindData(e);
        return view;
    }

    private static Object newInstance(Object className) throws ReflectiveOperationException {
        return Class.forName(className.toString()).getDeclaredConstructor().newInstance();
    }

    public AbstractReportFormPlugin getPlugin() {
        return plugin;
    }

    /**
     * Runs the report query as the user's query button does: the filter gets every field's value,
     * the form plug-in's verifyQuery may stop it, then the query plug-in or the data handle gives
     * the rows of the report list. False when verifyQuery stopped it.
     */
    public boolean query() throws ReflectiveOperationException {
        Map<String, Object> values = new HashMap<>();
        fields.keySet().forEach(key -> values.put(key, model.getValue(key)));
        queryParam.setFilter(new FilterInfo(values));
        if (!plugin.verifyQuery(queryParam)) {
            return false;
        }
        columns.clear();
        DataSet data;
        if (form.get("queryPlugin") != null) {
            data = ((AbstractReportListDataPlugin) newInstance(form.get("queryPlugin"))).query(queryParam, null);
            if (data != null) {
                for (Field field : data.getRowMeta().getFields()) {
                    columns.add(new ReportColumn(field.getName(), new LocaleString(field.getName())));
                }
            }
        } else {
            data = ReportEngine.run((IReportDataHandle) newInstance(form.get("dataHandle")), form, queryParam.getCustomParam(), columns);
        }
        List<DynamicObject> rows = new ArrayList<>();
        if (data != null) {
            Field[] names = data.getRowMeta().getFields();
            for (RowX row : data) {
                DynamicObject out = new DynamicObject();
                for (int i = 0; i < names.length; i++) {
                    out.set(names[i].getName(), row.get(i));
                }
                rows.add(out);
            }
        }
        ((ReportList) getControl("reportlistap")).setRows(rows);
        return true;
    }

    /** The user closes a shown form with return data; its close callback's plug-in is called. */
    public void closeForm(FormShowParameter parameter, Object returnData) {
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public ReportQueryParam getQueryParam() {
        return queryParam;
    }

    @Override
    public void showTipNotification(String message) {
        // The host shows the message to the user; this stub only appends it to the tips list.
        tips.add(message);
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        // The host shows or hides the controls on screen; this stub only records the flag for each
        // key, for isVisible to read.
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        // The host enables or disables the controls on screen; this stub only records the flag for
        // each key, for isEnable to read.
        for (String key : keys) {
            enable.put(key, value);
        }
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // The host opens the form; this stub only records the parameter, and its close callback
        // runs only when closeForm is called.
        shownForms.add(parameter);
    }

    public List<String> getFieldKeys() {
        return new ArrayList<>(fields.keySet());
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public boolean isEnable(String key) {
        return enable.getOrDefault(key, true);
    }

    public List<String> getTips() {
        return tips;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public Map<String, String> getPageCacheValues() {
        return cache;
    }

    public List<AbstractReportColumn> getColumns() {
        return columns;
    }
}
