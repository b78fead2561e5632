/*
 * A plain Serializable holder for a member shown beside a like or a comment: id, name, gender and
 * one PictureBean. ActivityCommentBean and ActivityLikeBean both nest it, so changing its fields
 * changes what both of them can carry.
 */
package com.ralrofen.sociality.lib.bean.activity;

import com.ralrofen.sociality.lib.bean.PictureBean;
import java.io.Serializable;

/**
 * The member shown beside a like or a comment.
 */
public class UserItemBean implements Serializable {
    private String usr_id;
    private String username;
    private String gender;
    private PictureBean picture;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }
}
