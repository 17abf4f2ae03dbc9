package kd.bos.form.control.events;

/** Stand-in of the host's item click listener; the report forms declare it and call none of it. */
public interface ItemClickListener {
}
