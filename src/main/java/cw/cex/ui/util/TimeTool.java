package cw.cex.ui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeTool {
    public static final String format = "yyyy-MM-dd";
    public static final String format1 = "yyyy-MM-dd HH:mm:ss";
    public static final String format4 = "yyyy-MM-dd HH:mm";

    /** The current time in the given pattern. */
    public static String format(String pattern) {
        return dateLongFormatString(System.currentTimeMillis(), pattern);
    }

    public static String dateLongFormatString(long millis, String pattern) {
        // A new SimpleDateFormat per call, since one instance must not be shared across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** True when the day of second is later than the day of first (both start "yyyy-MM-dd"). */
    public static boolean isAfterDay(String first, String second) {
        // Arguments swapped: asks whether second is later than first. Unparsable input gives 0, so
        // false.
        return compare_date(second, first) == 1;
    }

    /** Compares two "yyyy-MM-dd" dates: 1 when first is later, -1 when earlier, 0 when equal or unparsable. */
    public static int compare_date(String first, String second) {
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        try {
            // parse reads only the leading date, so trailing time text is ignored. Signum reduces
            // compareTo to -1, 0 or 1.
            return Integer.signum(df.parse(first).compareTo(df.parse(second)));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int GetYear(Date date) {
        return field(date, Calendar.YEAR);
    }

    /** 1-based month. */
    public static int GetMonth(Date date) {
        return field(date, Calendar.MONTH) + 1;
    }

    public static int GetDay(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    private static int field(Date date, int field) {
        // Uses the default time zone, so the fields are local ones.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(field);
    }

    /** A UTC "yyyy-MM-dd HH:mm:ss" time as local "yyyy-MM-dd HH:mm:ss"; unparsable input is returned as is. */
    public static String UTCToLocalTime(String utcTime) {
        SimpleDateFormat utc = new SimpleDateFormat(format1, Locale.getDefault());
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The output formatter keeps the default zone, which makes the result local time.
            return new SimpleDateFormat(format1, Locale.getDefault()).format(utc.parse(utcTime));
        } catch (ParseException e) {
            e.printStackTrace();
            return utcTime;
        }
    }

    public static String parseToLocal(String utcTime) {
        return UTCToLocalTime(utcTime);
    }
}
