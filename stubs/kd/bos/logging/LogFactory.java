package kd.bos.logging;

/** Stand-in of the host's log factory: logs go to standard error. */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return message -> System.err.println("[" + type.getSimpleName() + "] " + message);
    }
}
