/*
 * Saves and restores the user's list of game profiles in a per-user ACache file under one key.
 * Each store overwrites the whole list. fetch decodes it and returns an empty list when decoding
 * gives null.
 */
package com.ralrofen.sociality.letsmeet.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetGamesPreferences {

    /**
     * save game profiles in let's meet
     *
     * @param context
     * @param list
     */
    public static void store(Context context, List<UserProfileItemBean> list) {
        ACache mCache = ACache.get(context, getFileName());
        // The serialized bytes are converted to a string before being put, the form that fetch
        // decodes.
        byte[] bytes = ObjectToSerializeUtil.getBytes(list);
        String data = ObjectToSerializeUtil.bytesToHexString(bytes);
        mCache.put("letsmeet_game", data);
    }

    /**
     * get game profiles in let's meet
     *
     * @param context
     * @return
     */
    public static List<UserProfileItemBean> fetch(Context context) {
        String data = ACache.get(context, getFileName()).getAsString("letsmeet_game");
        List<UserProfileItemBean> list = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(data);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static void clear(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        // Clears the entire file for this user, in which this class writes only the game list key.
        mCache.clear();
    }

    private static String getFileName() {
        return CacheUtils.getInstance().getUserBean().getUsr_id() + "_letsmeet_games";
    }
}
