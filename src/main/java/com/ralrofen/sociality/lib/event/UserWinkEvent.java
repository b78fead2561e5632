/*
 * Holds a wink state string and the affected profile, and both stay null until assigned directly.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

public class UserWinkEvent implements BaseEvent {
  public String winkState;
  public UserProfileItemBean userProfileItemBean;
}
