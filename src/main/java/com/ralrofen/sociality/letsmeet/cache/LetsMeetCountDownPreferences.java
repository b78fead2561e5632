/*
 * Counts played rounds and records when the last one was stored, then blocks play for freezeTime
 * once maxTimes rounds are reached. Counts and the timestamp are kept as strings in a per-user
 * ACache file, and missing values read as zero. Matched, liked and disliked counts live in the
 * same file, so clear and an expired freeze wipe them as well.
 */
package com.ralrofen.sociality.letsmeet.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.bean.Letsmeet.LetsMeetMatchBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;

public class LetsMeetCountDownPreferences {
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private static final long freezeTime = 1000 * 60 * 60 * 24;

    /**
     * Rounds allowed before the freeze applies.
     */
    private static final int maxTimes = 2;

    /**
     * save times and time used in count down
     *
     * @param context
     */
    public static void store(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        long currentTime = System.currentTimeMillis();
        // Overwritten on every call, so the freeze window is measured from the latest round, not
        // the first.
        mCache.put("letsmeet_time", currentTime);
        String timesstr = mCache.getAsString("letsmeet_times");
        if (TextUtils.isEmpty(timesstr)) {
            timesstr = "0";
        }
        // A non-numeric stored value would make parseInt throw NumberFormatException.
        int times = Integer.parseInt(timesstr);
        mCache.put("letsmeet_times", "" + (times + 1));
    }

    /**
     * save times in cache
     *
     * @param context
     */
    public static void storeTimes(Context context) {
        // Increments the counter as store does but leaves the timestamp untouched, so the freeze
        // start does not move.
        ACache mCache = ACache.get(context, getFileName());
        String timesstr = mCache.getAsString("letsmeet_times");
        if (TextUtils.isEmpty(timesstr)) {
            timesstr = "0";
        }
        int times = Integer.parseInt(timesstr);
        mCache.put("letsmeet_times", "" + (times + 1));
    }

    /**
     * get time used in let's meet count down
     *
     * @param context
     * @return
     */
    public static long fetchTime(Context context) {
        String timestr = ACache.get(context, getFileName()).getAsString("letsmeet_time");
        if (TextUtils.isEmpty(timestr)) {
            timestr = "0";
        }
        long time = Long.parseLong(timestr);
        return time;
    }

    /**
     * store let's meet matched count
     *
     * @param context
     * @param letsMeetMatchBean
     */
    public static void storeMatchInfo(Context context, LetsMeetMatchBean letsMeetMatchBean) {
        ACache mCache = ACache.get(context, getFileName());
        // Values are written as the bean's getters return them and read back as strings by
        // fetchMatchCount.
        mCache.put("letsmeet_match_count", letsMeetMatchBean.getMatched_cnt());
        mCache.put("letsmeet_liked_count", letsMeetMatchBean.getLiked_cnt());
        mCache.put("letsmeet_disliked_count", letsMeetMatchBean.getDisliked_cnt());
    }

    /**
     * get let's meet matched count
     *
     * @param context
     * @return
     */
    public static LetsMeetMatchBean fetchMatchCount(Context context) {
        LetsMeetMatchBean letsMeetMatchBean = new LetsMeetMatchBean();
        ACache mCache = ACache.get(context, getFileName());

        String matchCount = mCache.getAsString("letsmeet_match_count");
        String likedCount = mCache.getAsString("letsmeet_liked_count");
        String dislikedCount = mCache.getAsString("letsmeet_disliked_count");

        letsMeetMatchBean.setMatched_cnt(matchCount);
        letsMeetMatchBean.setLiked_cnt(likedCount);
        letsMeetMatchBean.setDisliked_cnt(dislikedCount);

        return letsMeetMatchBean;
    }

    public static void clear(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        // Clears the whole countdown file: round count, timestamp and match counts together.
        mCache.clear();
    }

    public static boolean checkTimeAndTimes(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String timestr = mCache.getAsString("letsmeet_time");
        if (TextUtils.isEmpty(timestr)) {
            timestr = "0";
        }
        long time = Long.parseLong(timestr);

        String timesstr = mCache.getAsString("letsmeet_times");
        if (TextUtils.isEmpty(timesstr)) {
            timesstr = "0";
        }
        int times = Integer.parseInt(timesstr);

        // Example with maxTimes 2: if times is 2 and the last store was 10 hours ago, the result
        // is true. At 25 hours ago the file is cleared and the result is false, so counting
        // restarts from zero. Below the limit the result is false and nothing is cleared.
        if (times >= maxTimes && (System.currentTimeMillis() - time < freezeTime)) {
            return true;
        } else if (times >= maxTimes && (System.currentTimeMillis() - time > freezeTime)) {
            clear(context);
            return false;
        } else if (times >= maxTimes) {
            clear(context);
            return false;
        }
        return false;
    }

    public static boolean isSingleRoundEnd(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String timesstr = mCache.getAsString("letsmeet_times");
        if (TextUtils.isEmpty(timesstr)) {
            timesstr = "0";
        }
        int times = Integer.parseInt(timesstr);

        // times % 1 is always 0, so the result is true exactly while times is below maxTimes, that
        // is, 0 or 1.
        return ((times % 1 == 0) && (times < maxTimes));
    }

    public static int getRoundTimes(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String timesstr = mCache.getAsString("letsmeet_times");
        if (TextUtils.isEmpty(timesstr)) {
            timesstr = "0";
        }
        // Zero when no round has been recorded.
        int times = Integer.parseInt(timesstr);
        return times;
    }

    private static String getFileName() {
        // Prefixing with the user id from CacheUtils keeps each user's counters in a separate
        // file.
        return CacheUtils.getInstance().getUserBean().getUsr_id() + "_letsmeet_countdown";
    }
}
