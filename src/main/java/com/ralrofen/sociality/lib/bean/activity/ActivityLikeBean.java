/*
 * A plain Serializable holder linking a post and the liking member by id, plus that member's
 * UserItemBean for display. UserItemBean is Serializable too, so a like can be serialized whole.
 */
package com.ralrofen.sociality.lib.bean.activity;

import java.io.Serializable;

/**
 * A like on an activity post.
 */
public class ActivityLikeBean implements Serializable {
    private String activity_id;
    private String usr_id;
    private UserItemBean user_item;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }
}
