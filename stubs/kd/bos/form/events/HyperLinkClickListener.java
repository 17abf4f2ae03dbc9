package kd.bos.form.events;

/** Stand-in of the host's hyperlink click listener. */
public interface HyperLinkClickListener {
    void hyperLinkClick(HyperLinkClickEvent evt);
}
