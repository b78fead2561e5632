/*
 * Holds string constants that, per its own Javadoc, serve as ACacheManager keys for login data,
 * the lock pattern, the version code, filters, browse lists, the lets-meet game and notification
 * state. Fields in an interface are implicitly public static final, so the modifiers change
 * nothing. The values are compile-time constants and get inlined into the classes that use them.
 * After editing a value, rebuild those classes. Entries stored under the old string are no longer
 * reached by the new one.
 */
package com.ralrofen.sociality.lib.config;

/**
 * ACacheManager add In config
 * 
 */
public interface ACacheKeyConfig {
    /**
     * login/pass
     */
    public static final String ACACHE_USER_NAME = "acache_user_name";
    public static final String ACACHE_PASS_WORD = "acache_pass_word";

    // =================about patten=============================

    /**
     * for patten
     */
    public static final String ACACHE_KEY_LOCK_PATTERN_PASSWORD = "lock_pattern_password";
    /**
     * Unlike its neighbours, this value does not use the lock_ or acache_ prefix, so its string
     * cannot be inferred from the constant name.
     */
    public static final String LOCK_IS_SHOW = "SetLockPatternActivity_is_show";

    // ================= aboutVersionCode ============================

    /**
     * for version code
     */
    public static final String ACACHE_KEY_VERSION_CODE = "acache_key_version_code";

    /**
     * The value is just "filter", which is shorter than the constant name suggests.
     */
    public static final String ACACHE_KEY_FILTERBEAN = "filter";

    /**
     * whether to show the update notification
     */
    public static final String ACACHE_KEY_UPDATE_SHOW = "ACACHE_KEY_UPDATE_SHOW";



    public final static String ACACHE_KEY_BROWSE_LIST = "acache_key_browse_list";




    // lets meet
    public final static String ACACHE_KEY_LETSMEET_KEY_TIME = "letsmeet_time";
    /**
     * TIME and TIMES map to separate strings that differ by one letter; keep them distinct when
     * editing.
     */
    public final static String ACACHE_KEY_LETSMEET_KEY_TIMES = "letsmeet_times";
    public final static String ACACHE_KEY_LETSMEET_KEY_LIKED_COUNT = "letsmeet_liked_count";
    public final static String ACACHE_KEY_LETSMEET_KEY_DISLIKED_COUNT = "letsmeet_disliked_count";
    public final static String ACACHE_KEY_LETSMEET_KEY_MATCH_COUNT = "letsmeet_match_count";
    public static final String ACACHE_KEY_LETSMEET_KEY_LIKE_DATA = "letsmeet_like_data";
    public static final String ACACHE_KEY_LETSMEET_KEY_FAILED_DATA = "letsmeet_failed_data";
    public static final String ACACHE_KEY_LETSMEET_STATUS = "lets_meet_status";
    public static final String ACACHE_KEY_LETSMEET_GAME = "letsmeet_game";
    public static final String ACACHE_KEY_LETSMEET_CHOOSE = "letsmeet_choose";
    public static final String ACACHE_KEY_LETSMEET_ISNEWMATCH = "letsmeet_isNewMatch";
    public static final String ACACHE_KEY_LETSMEET_ISNEWCOMER = "letsmeet_isNewComer";
    public static final String ACACHE_KEY_LETSMEET_ISNEWSLIDE = "letsmeet_isNewSlide";

    // notification
    public final static String CACHE_KEY_NOTIFICATION_LIKE = "cache_key_notification_like";
    /**
     * The notification keys start with cache_key_ rather than acache_, and the lasttime value
     * drops the "new" that the constant name carries.
     */
    public final static String CACHE_KEY_NOTIFICATION_COMMENT = "cache_key_notification_comment";
    public final static String CACHE_KEY_NOTIFICATION_LIKE_STATE = "cache_key_notification_like_state";
    public final static String CACHE_KEY_NOTIFICATION_COMMENT_STATE = "cache_key_notification_comment_state";
    public final static String CACHE_KEY_NOTIFICATION_NEW_LASTTIME = "cache_key_notification_lasttime";

    /** get cache for new notification **/
    public final static String CACHE_NOTIFICATION_NEW_COUNT = "cache_notification_new_count";

    /**
     * The value is the bare uppercase word REPORT, with no prefix.
     */
    public final static String ACACHE_KEY_USER_PROFILE_REPORT = "REPORT";
    /**
     * This value repeats the constant's own name exactly, mixed case included.
     */
    public final static String ACACHE_KEY_Contact_MessageID = "ACACHE_KEY_Contact_MessageID";
}
