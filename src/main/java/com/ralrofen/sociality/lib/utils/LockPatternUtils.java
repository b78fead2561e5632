/*
 * Saves and checks the lock pattern as an MD5 hex string in the signed-in user's own ACache. Every
 * method looks up the current user through CacheUtils, so a user must be signed in before any of
 * them is called.
 */
package com.ralrofen.sociality.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.config.ACacheKeyConfig;

/**
 * The signed-in user's lock pattern, kept in that user's ACache under
 * ACACHE_KEY_LOCK_PATTERN_PASSWORD (beside the LOCK_IS_SHOW marker that ActivityUtils keeps).
 */
public class LockPatternUtils implements ACacheKeyConfig {

    private Context mContext;

    public LockPatternUtils(Context context) {
        mContext = context;
    }

    public boolean savedPatternExists() {
        ACache cache = ACache.get(mContext, CacheUtils.getInstance().getUserBean().getUsr_id());
        // An empty stored value counts as no pattern, the same as a missing one.
        return !TextUtils.isEmpty(cache.getAsString(ACACHE_KEY_LOCK_PATTERN_PASSWORD));
    }

    /**
     * Keeps the MD5 of the pattern (dot indices as LockPatternView reports them).
     */
    public void saveLockPattern(String pattern) {
        userCache().put(ACACHE_KEY_LOCK_PATTERN_PASSWORD, Md5Utils.getMD5ByStream(pattern.getBytes()));
    }

    public boolean checkPattern(String pattern) {
        // Compares digests, not the pattern itself; when nothing is stored the lookup gives null
        // and the check is false.
        return Md5Utils.getMD5ByStream(pattern.getBytes()).equals(userCache().getAsString(ACACHE_KEY_LOCK_PATTERN_PASSWORD));
    }

    public void clearLock() {
        userCache().remove(ACACHE_KEY_LOCK_PATTERN_PASSWORD);
    }

    /**
     * Looked up on every call, so a change of signed-in user switches to that user's cache.
     */
    private ACache userCache() {
        return ACache.get(mContext, CacheUtils.getInstance().getUserBean().getUsr_id());
    }
}
