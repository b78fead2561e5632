/*
 * Carries a chat peer's id, gender, picture and relation flags from a user-info reply, with plain
 * accessors and no logic; it is Serializable, so instances can go through Java serialization.
 */
package com.ralrofen.sociality.lib.bean.xmppbean;

import com.ralrofen.sociality.lib.bean.PictureBean;

import java.io.Serializable;

/**
 * Reply of GET user_info for a chat peer; the flags are "1" for yes.
 */
public class UserInfoXMPPBean implements Serializable {
    private String usr_id;
    private String gender;
    private PictureBean picture;
    /**
     * The three relation flags are strings, so callers compare them with the string "1" rather
     * than parse them; each is null until set.
     */
    private String hide_by_me;
    private String hide_from_me;
    private String block_by_me;
    /**
     * Unlike the string flags, can_reply is an Integer, so an unset value (null) stays distinct
     * from 0.
     */
    private Integer can_reply;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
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

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public String getHide_from_me() {
        return hide_from_me;
    }

    public void setHide_from_me(String hide_from_me) {
        this.hide_from_me = hide_from_me;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }
}
