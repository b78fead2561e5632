/*
 * Persists two pieces of per-user state in one ACache file named from the user id plus fileName: a
 * newcomer flag taken from LetsMeetBean and a serialized LetsMeetStatus. Because both share the
 * file, clear removes them together.
 */
package com.ralrofen.sociality.letsmeet.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.letsmeet.bean.LetsMeetStatus;
import com.ralrofen.sociality.lib.bean.Letsmeet.LetsMeetBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ObjectToSerializeUtil;

public class LetsMeetPreference {
    public static final String fileName = "_letsmeet";
    private static final String LETS_MEET_STATUS = "lets_meet_status";

    public static void store(Context context, LetsMeetBean letsmeetBean) {
        ACache mCache = ACache.get(context, CacheUtils.getInstance().getUserBean().getUsr_id() + fileName);

        // Removed first, so an empty or null newcomer value clears the old flag instead of leaving
        // it stale.
        mCache.remove("letsmeet_isNewComer");
        if (!TextUtils.isEmpty(letsmeetBean.getIsNewComer())) {
            mCache.put("letsmeet_isNewComer", letsmeetBean.getIsNewComer());
        }

    }

    public static LetsMeetBean fetch(Context context) {
        LetsMeetBean letsmeetBean = new LetsMeetBean();

        ACache mCache = ACache.get(context, CacheUtils.getInstance().getUserBean().getUsr_id() + fileName);

        // The bean is rebuilt on each fetch and carries only the newcomer flag; its other fields
        // keep their defaults.
        letsmeetBean.setIsNewComer(mCache.getAsString("letsmeet_isNewComer"));
        return letsmeetBean;
    }

    public static void clear(Context context) {
        ACache mCache = ACache.get(context, CacheUtils.getInstance().getUserBean().getUsr_id() + fileName);
        mCache.clear();
    }

    public static LetsMeetStatus getLetsMeetStatus(Context context) {
        String data = ACache.get(context, CacheUtils.getInstance().getUserBean().getUsr_id() + LetsMeetPreference.fileName).getAsString(LETS_MEET_STATUS);
        // Unlike the list readers, no default is substituted, so a null decode result is returned
        // as is and callers must check for null.
        LetsMeetStatus status = (LetsMeetStatus) ObjectToSerializeUtil.getObject(data);
        return status;
    }

    public static void saveLetsMeetStatus(Context context, LetsMeetStatus letsMeetStatus) {
        ACache mCache = ACache.get(context, CacheUtils.getInstance().getUserBean().getUsr_id() + LetsMeetPreference.fileName);
        // Overwrites any earlier status with a string made from its serialized bytes, the form
        // that getLetsMeetStatus decodes.
        String data = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(letsMeetStatus));
        mCache.put(LETS_MEET_STATUS, data);
    }
}
