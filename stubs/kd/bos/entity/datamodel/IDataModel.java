package kd.bos.entity.datamodel;

import kd.bos.entity.MainEntityType;

/** Stand-in of the host's form data model. */
public interface IDataModel {
    Object getValue(String name);

    void setValue(String name, Object value);

    MainEntityType getDataEntityType();
}
