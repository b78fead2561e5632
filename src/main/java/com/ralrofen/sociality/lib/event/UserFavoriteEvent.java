/*
 * Holds a favorite state string and the affected profile, and both stay null until assigned
 * directly.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

public class UserFavoriteEvent implements BaseEvent {
  public String favoriteState;
  public UserProfileItemBean userProfileItemBean;
}
