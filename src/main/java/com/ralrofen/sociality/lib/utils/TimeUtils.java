/*
 * Converts message timestamps between the GMT wall-clock format used in messages and the device's
 * local time, and builds the labels shown in chat rows. Parsing always goes through gmtFormat,
 * whose parse(String) reads only the leading part of the text, so trailing milliseconds or zone
 * are ignored. A new formatter is built on each call, so no SimpleDateFormat instance is shared
 * between threads.
 */
package com.ralrofen.sociality.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Message times are GMT wall-clock times "yyyy-MM-dd'T'HH:mm:ss", optionally followed by
 * milliseconds and a zone, which is not read (local winks write the GMT time with the local
 * offset after it).
 */
public class TimeUtils {

    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private static SimpleDateFormat gmtFormat() {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH);
        // Fixing the zone to GMT makes the parsed wall-clock time mean the same moment on every
        // device.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /**
     * @return the local time of the moment, as "yyyy-MM-dd'T'HH:mm:ss"
     */
    public static String getTimeStr(long timeMillis) {
        // No zone is set, so the device's default zone applies and the output is local time
        // without any offset.
        return new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).format(new Date(timeMillis));
    }

    /**
     * Converts a local "yyyy-MM-dd'T'HH:mm:ss" time to GMT, as "yyyy-MM-dd'T'HH:mm:ss'Z'".
     */
    public static String LocalToGTM(String localTime) {
        try {
            Date date = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).parse(localTime);
            // Parsed in the default zone, printed in GMT: local 14:30 at UTC+2 comes out as 12:30
            // with a "Z" appended; unparseable input is returned unchanged.
            return gmtFormat().format(date) + "Z";
        } catch (ParseException e) {
            return localTime;
        }
    }

    public static long getTimeMillis(String time) throws ParseException {
        // Throws ParseException when the text does not start with the expected pattern.
        return gmtFormat().parse(time).getTime();
    }

    /**
     * Message time as shown in a chat row, in local time: "HH:mm" today, "Yesterday HH:mm",
     * "MMM d HH:mm" this year, else "MMM d, yyyy HH:mm".
     */
    public static String transformTimeInside(String time) throws ParseException {
        // Rebuilt as a Date so the Calendars and the formatter below work in the device's local
        // zone, not GMT.
        Date date = new Date(getTimeMillis(time));
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Moving back by day of year also crosses year ends correctly, so yesterday on the first
        // day of a year is the last day of the previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (isSameDay(day, today)) {
            pattern = "HH:mm";
        } else if (isSameDay(day, yesterday)) {
            pattern = "'Yesterday' HH:mm";
        } else if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pattern = "MMM d HH:mm";
        } else {
            pattern = "MMM d, yyyy HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Formats a "yyyy-MM-dd..." date with Utils.time_format8; text that is not such a date is
     * returned as it is.
     */
    public static String getDateFormat8(String date) {
        try {
            Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(Utils.time_format8, Locale.ENGLISH).format(day);
        } catch (ParseException e) {
            return date;
        }
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Both fields must match because day-of-year numbers repeat every year.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
