package kd.bos.form.control.events;

import java.util.EventObject;

/** Stand-in of the host's event before a click; the source is the clicked control. */
public class BeforeClickEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public BeforeClickEvent(Object source) {
        super(source);
    }
}
