package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date formatting for screens that show times, such as the redeem lock end time.
 */
public class DateUtil {

    /**
     * Formats the calendar's time with a SimpleDateFormat pattern, e.g. "HH:mm" gives "09:05", in
     * the calendar's own time zone.
     */
    public static String formatCalendar(Calendar calendar, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
