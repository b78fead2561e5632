/*
 * Records whether contact data has been initialised, using an ACache store named by the user id
 * plus "_contact". The name is computed once, when the class is initialised, so it keeps the user
 * id current at that moment. fetch is true only when the stored value reads exactly "true", and
 * clear empties the store.
 */
package com.ralrofen.sociality.lib.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.utils.CacheUtils;

public class MessageContactInitPreferences {
    public static String fileName =  CacheUtils.getInstance().getUserBean().getUsr_id() + "_contact";

    public static void store(Context context){
        ACache aCache = ACache.get(context, fileName);
        aCache.put("init", true);
    }

    public static boolean fetch(Context context){
        ACache aCache = ACache.get(context, fileName);
        String init = aCache.getAsString("init");

        if (TextUtils.isEmpty(init) || !init.equals("true")){
            return false;
        }else {
            return true;
        }
    }

    public static void clear(Context context){
        ACache aCache = ACache.get(context, fileName);
        aCache.clear();
    }
}
