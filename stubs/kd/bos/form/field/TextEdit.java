package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;

/** Stand-in of the host's text field; a click on its button goes to the click listeners. */
public class TextEdit extends FieldEdit {
    private final List<ClickListener> listeners = new ArrayList<>();

    public TextEdit(String key) {
        super(key);
    }

    public void addButtonClickListener(ClickListener listener) {
        listeners.add(listener);
    }

    /** The user clicks the field's button. */
    public void click() {
        BeforeClickEvent evt = new BeforeClickEvent(this);
        listeners.forEach(l -> l.beforeClick(evt));
    }
}
