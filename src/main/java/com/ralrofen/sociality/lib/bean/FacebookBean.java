/*
 * A process-wide holder for the Facebook data a sign-up starts from, reached through the lazily
 * created getInstance. Its fields are plain mutable strings that keep their values until they are
 * overwritten.
 */
package com.ralrofen.sociality.lib.bean;

/**
 * The Facebook account a sign-up starts from (empty when the user signs up without Facebook):
 * gender "male"/"female", birthday "MM/dd/yyyy".
 */
public class FacebookBean {
    /**
     * Shared by every caller of getInstance, so the values one screen sets are the ones later
     * screens read.
     */
    private static FacebookBean instance;

    private String facebook_id;
    private String facebook_token;
    private String email;
    private String first_name;
    private String gender;
    private String birthday;

    /**
     * Synchronized so that two threads calling it for the first time cannot each create their own
     * instance.
     */
    public static synchronized FacebookBean getInstance() {
        if (instance == null) {
            instance = new FacebookBean();
        }
        return instance;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getFacebook_token() {
        return facebook_token;
    }

    public void setFacebook_token(String facebook_token) {
        this.facebook_token = facebook_token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
