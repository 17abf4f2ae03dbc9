package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

/** Stand-in of the host's event before a base-data F7 opens. */
public class BeforeF7SelectEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final transient DynamicProperty property;
    private final transient FormShowParameter formShowParameter;
    private final List<QFilter> customQFilters = new ArrayList<>();

    public BeforeF7SelectEvent(Object source, DynamicProperty property, FormShowParameter formShowParameter) {
        super(source);
        this.property = property;
        this.formShowParameter = formShowParameter;
    }

    public DynamicProperty getProperty() {
        return property;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
