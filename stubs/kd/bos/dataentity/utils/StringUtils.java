package kd.bos.dataentity.utils;

/** Stand-in of the host's string helpers, handed on to commons-lang. */
public class StringUtils {
    public static boolean isEmpty(String text) {
        return org.apache.commons.lang.StringUtils.isEmpty(text);
    }

    public static String join(Object[] items, String separator) {
        return org.apache.commons.lang.StringUtils.join(items, separator);
    }
}
