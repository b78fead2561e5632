/*
 * String keys for extras passed between screens, carrying beans, activity details, lock-pattern
 * flags and login options. Being interface fields, they are implicitly public static final
 * constants and get inlined into callers. Sender and receiver must use the same constant for a
 * value to arrive.
 */
package com.ralrofen.sociality.lib.config;

public interface IntentExtraDataKeyConfig {

    public static final String EXTRA_MESSAGE_USER_BEAN = "messageUser";

    public static final String EXTRA_USER_PROFILE_BEAN = "user_profile";

    public static final String EXTRA_USER_PROFILE_ITEM_BEAN = "user_profile_item";

    public static final String EXTRA_TAEGET_MENU_ITEM = "extra_taeget_menu_item";

    /**
     * This key and the four activity_ keys below share one prefix in their values.
     * EXTRA_BLOG_STATE instead uses extra_.
     */
    public static final String EXTRA_ACTIVITY_ID = "activity_id";
    public static final String EXTRA_BLOG_STATE = "extra_blog_state";

    public static final String EXTRA_ACTIVITY_OFFSET = "activity_offset";

    public static final String EXTRA_ACTIVITY_MATCH_GENDER = "activity_match_gender";

    public static final String EXTRA_ACTIVITY_TIME = "activity_time";

    public static final String EXTRA_ACTIVITY_TYPE = "activity_type";

    public static final String EXTRA_ACTIVITY_PROFILE_ID = "activity_profile_id";

    public static final String EXTRA_ACTIVITY_IS_SHOW_PUBLISH_BUTTON = "is_show_publish_button";

    /** set lock pattern */
    public static final String EXTRA_SET_LOCK_PATTERN_HELP = "SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP";

    /**
     * Use the value exactly as it is spelled here, because it differs from the constant's own
     * wording.
     */
    public static final String EXTRA_OPEN_LOCK_FROM_DISPATHER = "open_validate_lock_from_disppatch";

    public static final String EXTRA_OPEN_IS_FROM_REGISTER = "is_from_register";

    /**
     * Unlike its neighbours, this constant has no EXTRA_ prefix, and nothing in this interface
     * ties it to a particular key.
     */
    public static final String LOGIN_TYPE_NORMAL = "login_type_normal";

    public static final String EXTRA_NEED_OPEN_MAIN = "extra_need_open_main";

    public static final String EXTRA_LOGIN_TYPE = "login_type";

}
