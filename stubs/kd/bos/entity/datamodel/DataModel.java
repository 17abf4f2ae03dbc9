package kd.bos.entity.datamodel;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;

/**
 * Stand-in of the host's form data model: one value for each field of the form's metadata. Text and
 * combo hold text ("" when empty), a date a Date, base data the loaded object of its entity (set by
 * id) and multi-select base data a collection of rows carrying it under fbasedataid (set by ids).
 * Every setValue fires the property change.
 */
public class DataModel implements IDataModel {
    private final Map<String, Map<String, String>> fields;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();
    private final Consumer<PropertyChangedArgs> listener;

    public DataModel(Map<String, Map<String, String>> fields, Consumer<PropertyChangedArgs> listener) {
        this.fields = fields;
        this.listener = listener;
        fields.forEach((key, field) -> {
            properties.put(key, new DynamicProperty(key, new LocaleString(field.get("caption"))));
            values.put(key, toValue(key, null));
        });
    }

    @Override
    public Object getValue(String name) {
        if (!fields.containsKey(name)) {
            throw new IllegalArgumentException("the form has no field " + name);
        }
        return values.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        Object old = getValue(name);
        Object now = toValue(name, value);
        values.put(name, now);
        listener.accept(new PropertyChangedArgs(properties.get(name), new ChangeData[] {new ChangeData(now, old)}));
    }

    @Override
    public MainEntityType getDataEntityType() {
        return new MainEntityType(properties);
    }

    private Object toValue(String name, Object value) {
        Map<String, String> field = fields.get(name);
        switch (field.get("type")) {
            case "text":
            case "combo":
                return value == null ? "" : value.toString();
            case "date":
                return value instanceof String ? DataStore.parseDate((String) value) : value;
            case "basedata":
                return value == null || value instanceof DynamicObject ? value
                        : BusinessDataServiceHelper.loadSingleFromCache(value, field.get("entity"));
            case "mulbasedata":
                DynamicObjectCollection rows = new DynamicObjectCollection();
                if (value != null) {
                    for (Object id : (Collection<?>) value) {
                        DynamicObject row = new DynamicObject();
                        row.set("fbasedataid", BusinessDataServiceHelper.loadSingleFromCache(id, field.get("entity")));
                        rows.add(row);
                    }
                }
                return rows;
            default:
                throw new IllegalArgumentException("unknown field type " + field.get("type"));
        }
    }
}
