package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

/** Stand-in of the host's base-data field; its F7 lists the rows of its entity. */
public class BasedataEdit extends FieldEdit {
    private final String entity;
    private final DynamicProperty property;
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key, String entity, DynamicProperty property) {
        super(key);
        this.entity = entity;
        this.property = property;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** The user opens the F7: the rows that pass the listeners' custom and list filters. */
    public List<DynamicObject> showF7() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(entity);
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(this, property, parameter);
        listeners.forEach(l -> l.beforeF7Select(evt));
        ListFilterParameter listFilter = parameter.getListFilterParameter();
        List<QFilter> filters = new ArrayList<>(evt.getCustomQFilters());
        filters.add(listFilter.getFilter());
        filters.addAll(listFilter.getQFilters());
        return DataStore.query(entity, null, filters.toArray(new QFilter[0]), null);
    }
}
