/*
 * A plain Serializable holder for the other member of a notification: name, gender and a
 * PictureBean for the avatar. Unlike UserItemBean, it carries no user id.
 */
package com.ralrofen.sociality.lib.bean.activity;

import com.ralrofen.sociality.lib.bean.PictureBean;

import java.io.Serializable;

/**
 * The other user of a notification.
 */
public class OtherUserBean implements Serializable {
    private String username;
    private String gender;
    private PictureBean picture;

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
