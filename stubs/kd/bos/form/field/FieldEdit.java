package kd.bos.form.field;

import kd.bos.form.control.Control;

/** Stand-in of the host's field control. */
public class FieldEdit extends Control {
    public FieldEdit(String key) {
        super(key);
    }

    public String getFieldKey() {
        return getKey();
    }
}
