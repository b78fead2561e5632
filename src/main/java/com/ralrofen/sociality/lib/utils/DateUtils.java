/*
 * Turns a date string into a relative day label by comparing it against midnight boundaries of the
 * current local day. The boundaries are today, yesterday, the Monday of this week and the Monday
 * one week earlier, and the first one the date is not before picks the label. The remaining
 * helpers do small millisecond arithmetic on the current time.
 */
package com.ralrofen.sociality.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Day label of a "yyyy-MM-dd[ HH:mm:ss]" date (local time): "Today", "Yesterday", the weekday
     * name for an earlier day of this week (weeks start on Monday), "Last week" or
     * "A few weeks ago"; "" if the date cannot be read.
     */
    public static String getWeekDay(String date) {
        Date day;
        try {
            // parse(String) reads only the leading date and ignores any time after it, so day is
            // midnight of that local date.
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        // Truncating to midnight makes all the boundaries below start of day instead of the
        // current time.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar weekStart = (Calendar) today.clone();
        // Steps back to Monday, since DAY_OF_WEEK runs from Sunday=1 to Saturday=7; Wednesday (4)
        // goes back (4+5)%7=2 days, Monday (2) goes back 0 and Sunday (1) goes back 6.
        weekStart.add(Calendar.DAY_OF_YEAR, -((today.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar lastWeekStart = (Calendar) weekStart.clone();
        lastWeekStart.add(Calendar.DAY_OF_YEAR, -7);

        // Checked from newest to oldest, so the first boundary the day is not before wins; a
        // future date also counts as "Today".
        if (!day.before(today.getTime())) {
            return "Today";
        } else if (!day.before(yesterday.getTime())) {
            return "Yesterday";
        } else if (!day.before(weekStart.getTime())) {
            return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(day);
        } else if (!day.before(lastWeekStart.getTime())) {
            return "Last week";
        }
        return "A few weeks ago";
    }

    /**
     * @return the time, in milliseconds, of this moment the given number of years ago
     */
    public static long getTimeMillisBeforeYear(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }

    public static boolean isPassAtLeastADay(long time) {
        return System.currentTimeMillis() - time >= ONE_DAY;
    }

    public static long getTimestampMillis(Date date) {
        return date.getTime();
    }
}
