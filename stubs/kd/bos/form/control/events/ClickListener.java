package kd.bos.form.control.events;

/** Stand-in of the host's click listener. */
public interface ClickListener {
    void beforeClick(BeforeClickEvent evt);
}
