/*
 * Carries an action string, and the three constants are the action values defined for this menu.
 */
package com.ralrofen.sociality.lib.event;

public class MainInterfaceMenuItemActionEvent implements BaseEvent {
    public static final String ACTION_ADD_BLOG = "action_add_blog";
    /**
     * This value is action_add_action rather than action_add_activity, so compare against the
     * constant and not a literal.
     */
    public static final String ACTION_ADD_ACTIVITY = "action_add_action";
    public static final String ACTION_SHOW_ACTIVITY_NOTIFICATION = "action_show_activity_notification";
    public String action;

    public MainInterfaceMenuItemActionEvent(String action) {
        this.action = action;
    }
}
