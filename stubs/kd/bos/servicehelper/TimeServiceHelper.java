package kd.bos.servicehelper;

import java.util.Calendar;
import java.util.Date;

/** Stand-in of the host's time service: the machine's clock. */
public class TimeServiceHelper {
    /** Today at 00:00:00. */
    public static Date today() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }
}
