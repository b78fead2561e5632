/*
 * Stores per-user lock and privacy settings in SharedPreferences. Each method opens a file named
 * by the cached user's id followed by "_lock", or just "_lock" when no user bean is cached. Each
 * entry key is a prefix followed by the same user id. Writes use commit, so they finish before
 * returning. isNeedShow combines the saved timestamp and saved password, and clearData wipes the
 * current user's whole file.
 */
package com.ralrofen.sociality.lib.sharedpreference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.Date;

public class LockSharedpreferences {
    /**
     * Shared suffix for every file name here; changing it points all reads and writes at a
     * different file.
     */
    public static String fileName="_lock";
    /**
     * Records the current epoch milliseconds, which isNeedShow later compares against. The key
     * reads the user id directly, so a cached user bean is needed.
     */
    public static void saveTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        Editor editor = settings.edit();
        Date date=new Date();
        editor.putLong("time"+CacheUtils.getInstance().getUserBean().getUsr_id(),date.getTime());
        editor.commit();
    }
    public static long getTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        // Defaults to 0 when saveTime has never run, so isNeedShow treats the last save as long
        // ago.
        long time = settings.getLong("time"+CacheUtils.getInstance().getUserBean().getUsr_id(),0);
        return time;
    }

    /**
     * The password is stored as the given string under a per-user key; getPas returns "" when none
     * was saved.
     */
    public static void savePas(Context context,String password) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString("password_"+CacheUtils.getInstance().getUserBean().getUsr_id(),password);
        editor.commit();
    }

    public static String getPas(Context context) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        String password = settings.getString("password_"+CacheUtils.getInstance().getUserBean().getUsr_id(),"");
        return password;
    }
    /**
     * Removes every key in this user's file: time, password and all four visibility flags.
     */
    public static void clearData(Context context) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"") + fileName, Activity.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * True only when at least a day has passed since saveTime and no password is saved.
     */
    public static boolean isNeedShow(Context context){
        String password =getPas(context);
        long tempTime = getTime(context);
        Date todayDate = new Date();
        long time = todayDate.getTime();
        // 24*60*60*1000 is 86,400,000 ms, one day, and fits in an int. For example, a save at T
        // checked at T+90,000,000 with no password gives true. With no save at all, tempTime is 0,
        // so the gap is the full epoch time and the result depends only on the password.
        return ((time - tempTime) >= (24 * 60 * 60 * 1000)) && password.equals("");
    }

    /**
     * The four flag pairs below follow one pattern: a boolean stored under a prefix plus the user
     * id, read back with a default of false.
     */
    public static void saveHideLiving(Context context,boolean hide) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putBoolean("HideLiving_"+CacheUtils.getInstance().getUserBean().getUsr_id(),hide);
        editor.commit();
    }

    public static boolean getHideLiving(Context context) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        boolean hide = settings.getBoolean("HideLiving_"+CacheUtils.getInstance().getUserBean().getUsr_id(),false);
        return hide;
    }

    public static void saveHideToAll(Context context,boolean hide) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putBoolean("HideToAll_"+CacheUtils.getInstance().getUserBean().getUsr_id(),hide);
        editor.commit();
    }

    public static boolean getHideToAll(Context context) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        boolean hide = settings.getBoolean("HideToAll_"+CacheUtils.getInstance().getUserBean().getUsr_id(),false);
        return hide;
    }

    public static void saveShowtofavoriteonly(Context context,boolean hide) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putBoolean("Showtofavoriteonly_"+CacheUtils.getInstance().getUserBean().getUsr_id(),hide);
        editor.commit();
    }

    public static boolean getShowtofavoriteonly(Context context) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        boolean hide = settings.getBoolean("Showtofavoriteonly_"+CacheUtils.getInstance().getUserBean().getUsr_id(),false);
        return hide;
    }

    public static void saveBrowsinganonymously(Context context,boolean hide) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putBoolean("Browsinganonymously_"+CacheUtils.getInstance().getUserBean().getUsr_id(),hide);
        editor.commit();
    }

    public static boolean getBrowsinganonymously(Context context) {
        SharedPreferences settings = context.getSharedPreferences((CacheUtils.getInstance().getUserBean()!=null?CacheUtils.getInstance().getUserBean().getUsr_id():"")+ fileName, Activity.MODE_PRIVATE);
        boolean hide = settings.getBoolean("Browsinganonymously_"+CacheUtils.getInstance().getUserBean().getUsr_id(),false);
        return hide;
    }
}
