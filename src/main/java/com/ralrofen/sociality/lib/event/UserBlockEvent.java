/*
 * Carries the user id, the block state string and that user's profile bean, all set together by a
 * single constructor.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

public class UserBlockEvent implements BaseEvent {
    public String userId;
    public String blockState; // 拉黑/取消 拉黑
    public UserProfileItemBean userProfileItemBean;

    /**
     * All three values are stored as passed, and nothing checks that the id matches the profile
     * bean.
     */
    public UserBlockEvent(String userId, String blockState, UserProfileItemBean userProfileItemBean) {
        this.userId = userId;
        this.blockState = blockState;
        this.userProfileItemBean = userProfileItemBean;
    }
}
