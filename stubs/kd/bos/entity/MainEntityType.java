package kd.bos.entity;

import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** Stand-in of the host's entity type of a form: its properties by key. */
public class MainEntityType {
    private final Map<String, DynamicProperty> properties;

    public MainEntityType(Map<String, DynamicProperty> properties) {
        this.properties = properties;
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }
}
