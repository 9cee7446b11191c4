package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the lists show them, in the phone's time zone.
 */
public class DateTimeUtil {

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatMinutesSeconds(long millis, String pattern) {
        return formatTime(millis, pattern);
    }

    /**
     * 0 when the text is null or doesn't match the pattern.
     */
    public static long parseToMillis(String time, String pattern) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Event, square and comment times come as "yyyy-MM-dd HH:mm:ss" or "yyyy/MM/dd HH:mm:ss";
     * both are shown as "yyyy-MM-dd HH:mm:ss". Other text is shown as it came.
     */
    public static String formatForFragmentEvent(String time) {
        long millis = parseToMillis(time, "yyyy-MM-dd HH:mm:ss");
        if (millis == 0) {
            millis = parseToMillis(time, "yyyy/MM/dd HH:mm:ss");
        }
        if (millis == 0) {
            return time;
        }
        return formatTime(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A duration as "mm:ss", or "H:mm:ss" from one hour up: 65000 gives "01:05".
     */
    public static String formatElapsed(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
