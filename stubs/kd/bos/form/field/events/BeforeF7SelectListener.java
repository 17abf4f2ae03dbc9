package kd.bos.form.field.events;

/** Stand-in of the host's listener before a base-data F7 opens. */
public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent evt);
}
