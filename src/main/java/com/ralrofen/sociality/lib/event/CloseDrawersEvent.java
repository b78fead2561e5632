/*
 * Carries an action string, and the single constant it defines is the close-drawers action.
 */
package com.ralrofen.sociality.lib.event;

public class CloseDrawersEvent implements BaseEvent {
    public static final String ACTION_CLOSE_DRAWERS = "action_close_drawers";
    public String action;

    public CloseDrawersEvent(String action) {
        this.action = action;
    }
}
