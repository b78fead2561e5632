/*
 * Maps screen identifiers to short string values. The interface has no methods; each field is an
 * implicitly public static final String that gets inlined wherever it is used. The values do not
 * follow one naming rule: some drop the Activity suffix and some keep it.
 */
package com.ralrofen.sociality.lib.config;

public interface ActivityIntentConfig {

    public static final String ACTIVITY_INTENT_LETSMEET_MATCH = "LetsmeetMatch";

    public static final String ACTIVITY_INTENT_SPLASH = "Splash";

    public static final String ACTIVITY_INTENT_MAIN_INTERFACE = "MainInterface";

    public static final String ACTIVITY_INTENT_LOGIN = "Login";

    public static final String ACTIVITY_INTENT_REGISTER = "Register";

    public static final String ACTIVITY_INTENT_FORGOT_PSW = "ForgotPsw";

    public static final String ACTIVITY_INTENT_MY_PROFILE = "MyProfile";

    /**
     * The value "UserProfile" is a different string from ACTIVITY_INTENT_USERPROFILE_ACTIVITY
     * below. The two are not interchangeable.
     */
    public static final String ACTIVITY_INTENT_USER_PROFILE = "UserProfile";

    public static final String ACTIVITY_INTENT_FILTER = "Filter";

    public static final String ACTIVITY_INTENT_IMAGE_SELECTOR = "ImageSelector";

    public static final String ACTIVITY_INTENT_UPGRADE = "Upgrade";

    public static final String ACTIVITY_INTENT_SETTING = "Settings";

    public static final String ACTIVITY_INTENT_FEEDBACK = "Feedback";

    public static final String ACTIVITY_INTENT_ACTIVITY_LIKE_LIST = "ActivityLikeList";

    public static final String ACTIVITY_INTENT_ACTIVITY_DETAILS = "ActivityDetails";

    public static final String ACTIVITY_INTENT_ACTIVITY_NOTIFICATIONS = "ActivityNotification";

    /**
     * The value "ChatroomOptionsActivity" does not echo the CHATROOMSETTING constant name.
     */
    public static final String ACTIVITY_INTENT_ACTIVITY_CHATROOMSETTING = "ChatroomOptionsActivity";

    public static final String ACTIVITY_INTENT_USERPROFILE_ACTIVITY = "UserProfileActivity";

    /**
     * Unlike the others, this constant has no INTENT_ part in its name. Its value "MessageChat" is
     * still a plain short identifier.
     */
    public static final String ACTIVITY_MESSAGE_CHAT = "MessageChat";

    public static final String ACTIVITY_INTENT_ABOUT_CONTENT = "SettingAboutContent";

    public static final String ACTIVITY_INTENT_SET_LOCK_PATTERN = "SetLockPattern";

    public static final String ACTIVITY_INTENT_VALIDATE_LOCK_PATTERN = "ValidateLockPattern";
}
