/*
 * Carries an action string, and the two constants are the values this class defines for showing or
 * hiding the activity notification red point.
 */
package com.ralrofen.sociality.lib.event;

public class ActivityNotificationsEvent implements BaseEvent {
    public static final String ACTION_SHOW_ACTIVITY_NOTIFICATION_REDPOINT = "action_show_activity_notification_redpoint";
    public static final String ACTION_HIDE_ACTIVITY_NOTIFICATION_REDPOINT = "action_hide_activity_notification_redpoint";
    public String action;

    /**
     * The action is stored as given and is not checked against the two constants.
     */
    public ActivityNotificationsEvent(String action) {
        this.action = action;
    }
}
