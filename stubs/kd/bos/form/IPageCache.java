package kd.bos.form;

/** Stand-in of the host's page cache: text by key for one open form. */
public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
