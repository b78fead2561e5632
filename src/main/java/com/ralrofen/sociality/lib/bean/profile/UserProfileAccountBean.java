/*
 * A plain Serializable holder for the account section of a profile: id, name, gender and country
 * name, all strings and each null when the reply omits it. These repeat values that UserBean also
 * holds, and nothing here keeps the two in step.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

/**
 * The account part of a user profile.
 */
public class UserProfileAccountBean implements Serializable {
    private String usr_id;
    private String username;
    private String gender;
    private String country_name;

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

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }
}
