/*
 * Gives XMPP code the signed-in user's name by reading the user cache each time getUserName is
 * called, through one shared instance.
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.io.Serializable;

/**
 * The signed-in user as seen by the XMPP code; userBean always reflects the cached user.
 */
public class UserSerializeBean implements Serializable {
    /**
     * The shared instance has no fields of its own, so nothing needs resetting when the signed-in
     * user changes.
     */
    public static UserSerializeBean userBean = new UserSerializeBean();

    /**
     * @return the cached user's name, or null when nobody is signed in
     */
    public String getUserName() {
        UserBean user = CacheUtils.getInstance().getUserBean();
        return user == null ? null : user.getUsername();
    }
}
