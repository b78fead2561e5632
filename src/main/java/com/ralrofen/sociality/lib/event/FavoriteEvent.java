/*
 * Holds the profile of the user affected by the favorite change, and it stays null until assigned
 * directly.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

/**
 * 喜欢/取消喜欢 事件
 *
 */

public class FavoriteEvent implements BaseEvent {
    public UserProfileItemBean itemBean; // 喜欢/取消喜欢 用户信息
}
