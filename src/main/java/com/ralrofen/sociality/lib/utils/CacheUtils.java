/*
 * Holds the signed-in user as a process-wide instance that is loaded lazily from UniversalDao and
 * written back on every set. It also keeps per-user entries, the browse list and report markers,
 * in an ACache named by the user's id. Those cache methods need a signed-in user, because
 * userCache dereferences getUserBean.
 */
package com.ralrofen.sociality.lib.utils;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.config.ACacheKeyConfig;
import com.ralrofen.sociality.lib.db.UniversalDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user, kept in memory and in the local database (null when signed out), and small
 * per-user caches in ACache.
 */
public class CacheUtils implements ACacheKeyConfig {
    private static CacheUtils instance;
    private final BaseApplication application = BaseApplication.getInstance();
    private UserBean userBean;
    /**
     * Tells "not queried yet" apart from "queried and found no user", so that a signed-out null is
     * not looked up again on every call.
     */
    private boolean loaded = false;

    public static synchronized CacheUtils getInstance() {
        // Rebuilt when the application instance differs from the one this instance captured, so it
        // never keeps using an old application object.
        if (instance == null || instance.application != BaseApplication.getInstance()) {
            instance = new CacheUtils();
        }
        return instance;
    }

    /**
     * Synchronized with setUserBean: the XMPP timer thread reads the user while the main thread
     * may be storing one.
     */
    public synchronized UserBean getUserBean() {
        // The database is read at most once; after that the in-memory user is returned, even when
        // it is null.
        if (!loaded) {
            userBean = new UniversalDao(application).queryUser();
            loaded = true;
        }
        return userBean;
    }

    public synchronized void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        loaded = true;
        new UniversalDao(application).addUser(userBean);
    }

    /**
     * Stores the in-memory user after callers changed it.
     */
    public void updateUserBean() {
        // Writes the same object back through setUserBean, so changes made on it in place reach
        // the database.
        setUserBean(getUserBean());
    }

    public void putBrowseData(List<UserProfileItemBean> browseList) {
        // Stores an ArrayList copy, which is Serializable whatever kind of list the caller passes.
        userCache().put(ACACHE_KEY_BROWSE_LIST, new ArrayList<>(browseList));
    }

    /**
     * @return true while this user has not been reported yet
     */
    public boolean getReportState(String userId) {
        return userCache().getAsString(ACACHE_KEY_USER_PROFILE_REPORT + userId) == null;
    }

    public void putReportState(String userId) {
        // Any stored value marks the user as reported; "1" only has to be non-null.
        userCache().put(ACACHE_KEY_USER_PROFILE_REPORT + userId, "1");
    }

    private ACache userCache() {
        // The cache is named after the user id, so each signed-in user gets entries of their own.
        return ACache.get(application, getUserBean().getUsr_id());
    }
}
