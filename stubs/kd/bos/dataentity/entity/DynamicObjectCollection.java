package kd.bos.dataentity.entity;

import java.util.ArrayList;

/** Stand-in of the host's list of data objects (query results, entry lists, multi-select values). */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;
}
