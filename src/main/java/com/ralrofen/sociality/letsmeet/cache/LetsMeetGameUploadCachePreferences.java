/*
 * Holds two per-user lists of profiles awaiting upload in one ACache file, one under a like key
 * and one under a failed key. Each store replaces the saved list with the given one. The fetch
 * methods decode a list back and substitute an empty list for null. The check methods report
 * whether a list still has entries and so still needs a request.
 */
package com.ralrofen.sociality.letsmeet.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetGameUploadCachePreferences {


    public static void storeLike(Context context, List<UserProfileItemBean> list) {
        ACache mCache = ACache.get(context, getFileName());
        // The list is serialized to bytes and turned into a string, because the value is put as
        // text.
        byte[] bytes = ObjectToSerializeUtil.getBytes(list);
        String data = ObjectToSerializeUtil.bytesToHexString(bytes);
        mCache.put("letsmeet_like_data", data);
    }

    public static void storeFailed(Context context, List<UserProfileItemBean> list) {
        ACache mCache = ACache.get(context, getFileName());
        byte[] bytes = ObjectToSerializeUtil.getBytes(list);
        String data = ObjectToSerializeUtil.bytesToHexString(bytes);
        mCache.put("letsmeet_failed_data", data);
    }

    public static List<UserProfileItemBean> fetchLike(Context context) {
        String data = ACache.get(context, getFileName()).getAsString("letsmeet_like_data");
        List<UserProfileItemBean> list = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(data);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static List<UserProfileItemBean> fetchFailed(Context context) {
        String data = ACache.get(context, getFileName()).getAsString("letsmeet_failed_data");
        List<UserProfileItemBean> list = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(data);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static void clearLike(Context context) {
        // Removes just the like list; clear wipes both lists.
        ACache.get(context, getFileName()).remove("letsmeet_like_data");
    }

    public static void clearFailed(Context context) {
        ACache.get(context, getFileName()).remove("letsmeet_failed_data");
    }

    public static void clear(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        mCache.clear();
    }

    public static boolean checkLikeNeedToHttp(Context context) {
        // True while at least one liked profile is still waiting; the list is decoded on every
        // call.
        return LetsMeetGameUploadCachePreferences.fetchLike(context).size() > 0;
    }

    public static boolean checkDislikeNeedToHttp(Context context) {
        // Reads the failed list rather than a separate dislike list, so it reflects whatever
        // storeFailed last saved.
        return LetsMeetGameUploadCachePreferences.fetchFailed(context).size() > 0;
    }

    private static String getFileName() {
        // The file name is keyed by the user id from CacheUtils, which keeps each user's pending
        // lists apart.
        return CacheUtils.getInstance().getUserBean().getUsr_id() + "_letsmeet_failed";
    }
}
