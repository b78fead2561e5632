/*
 * Stores a time string with its time zone, plus the offset in milliseconds between that time and
 * the device clock. The file name is fixed from the user id when the class is initialised. The
 * first time stored is also kept as oldTime, and later stores do not replace it until clear runs.
 */
package com.ralrofen.sociality.lib.sharedpreference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@Deprecated
public class TimeSharedPreferences {
    public static String fileName =  CacheUtils.getInstance().getUserBean().getUsr_id() + "_timer";
    public static String time_format_time_zone = "yyyy-MM-dd'T'HH:mm:ss";
    private static DateFormat format = new SimpleDateFormat(time_format_time_zone);


    public static void store(Context context, String time, String timeZone){
        try {
            SharedPreferences settings = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
            Editor editor = settings.edit();
            // Parses in the device's default zone. A parse failure is caught below and nothing is
            // committed.
            Date date = format.parse(time);
            long mTime = date.getTime();
            editor.putString("time", time);
            editor.putString("timeZone", timeZone);
            // Offset is the parsed time minus (now minus the default zone's raw offset, which
            // ignores daylight saving). For example, parsed 1,000,000, now 900,000 and raw offset
            // 3,600,000 give 3,700,000.
            editor.putLong("offset", mTime - (System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()));

            // Read from the saved settings, not the pending edit, so oldTime is only set when none
            // was committed before.
            String oldTime = settings.getString("oldTime", null);

            if (oldTime == null){
                editor.putString("oldTime", time);
            }

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long fetch(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        // Defaults to 0 when nothing was stored, meaning no correction.
        long offset = settings.getLong("offset", 0);

        return offset;
    }

    public static String fetchOldTime(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        // Returns "" when no time has been stored yet.
        String oldTime = settings.getString("oldTime", "");

        return oldTime;
    }

    public static void clear(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }
}
