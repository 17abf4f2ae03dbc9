package kd.bos.dataentity.utils;

/** Stand-in of the host's string helpers. */
public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String join(Object[] items, String separator) {
        StringBuilder text = new StringBuilder();
        for (Object item : items) {
            text.append(text.length() == 0 ? "" : separator).append(item);
        }
        return text.toString();
    }
}
