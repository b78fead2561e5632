/*
 * Carries a block action string and, optionally, the profile it applies to, with constants for
 * blocking a user in general or one with chat history.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

public class UserProfileBlockEvent implements BaseEvent {
    public static final String ACTION_BLOCK_USER = "action_block_user"; // 拉黑用户
    public static final String ACTION_BLOCK_USER_ON_CONNECTION = "action_block_user_on_connection"; // 拉黑有聊天记录的用户
    public String action;
    public UserProfileItemBean userProfileItemBean;

    /**
     * Used when the profile is known, and stores both values as passed.
     */
    public UserProfileBlockEvent(String action, UserProfileItemBean userProfileItemBean) {
        this.action = action;
        this.userProfileItemBean = userProfileItemBean;
    }

    /**
     * Leaves userProfileItemBean null, so receivers must check it before use.
     */
    public UserProfileBlockEvent(String action) {
        this.action = action;
    }
}
