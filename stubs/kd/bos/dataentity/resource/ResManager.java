package kd.bos.dataentity.resource;

/** Stand-in of the host's resource texts: the text given in the code, for every locale. */
public class ResManager {
    public static String loadKDString(String text, String resourceId, String systemType, Object... args) {
        return text;
    }

    /** The text with %1, %2, ... replaced by the arguments. */
    public static String loadResFormat(String text, String resourceId, String systemType, Object... args) {
        for (int i = args.length; i > 0; i--) {
            text = text.replace("%" + i, String.valueOf(args[i - 1]));
        }
        return text;
    }
}
