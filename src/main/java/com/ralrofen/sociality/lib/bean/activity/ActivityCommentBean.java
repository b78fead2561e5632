/*
 * A plain holder for one comment on an activity post. It carries the ids of the comment, the post
 * and the author, the author's name, the text and its date, all as strings, plus the author's
 * UserItemBean. UserItemBean and its PictureBean are also Serializable, so the whole object graph
 * can be serialized.
 */
package com.ralrofen.sociality.lib.bean.activity;

import java.io.Serializable;

/**
 * A comment on an activity post.
 */
public class ActivityCommentBean implements Serializable {
    private String id;
    private String activity_id;
    private String usr_id;
    private String username;
    private String comment;
    /**
     * Kept exactly as text; no date parsing happens here.
     */
    private String date;
    private UserItemBean user_item;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }
}
