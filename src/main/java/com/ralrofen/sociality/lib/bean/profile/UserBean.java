/*
 * Holds the signed-in member as one mutable, Serializable object. It carries session and account
 * data, location fields with display names, birth-date parts, match preferences, the photo list,
 * the nested profile and two notice counts. BaseApplication reads it from CacheUtils and adds
 * uploaded photos to pictures or to the profile's albums before the cache is updated, so these
 * lists are shared and changed in place. isGolden is the one derived value; every other member is
 * a plain accessor whose name follows the reply's key.
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * The signed-in user, as login and register answer it; password is kept by the client for the
 * silent re-login.
 */
public class UserBean implements Serializable {
    /**
     * Fixed so that instances serialized before a compatible field change can still be read back.
     * Changing this value makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until a login or register reply fills it.
     */
    private String session_id;
    private String usr_id;
    private String username;
    private String password;
    private String email;
    private String gender;
    private boolean conflict;
    /**
     * 1 for a member without gold; any other value once a purchase made the member gold.
     */
    private Integer isGuest;
    /**
     * Each location level has a plain field and a _name field, and state also has a short name.
     * They are set independently, and nothing here keeps them in step.
     */
    private String country;
    private String country_name;
    private String state;
    private String state_name;
    private String state_short_name;
    private String city;
    private String city_name;
    /**
     * The birth date is split into three strings, so any date arithmetic has to parse them first.
     */
    private String age_year;
    private String age_month;
    private String age_day;
    private String match_gender;
    /**
     * Boxed Integers, so a missing bound stays null rather than becoming 0; callers must check for
     * null before unboxing.
     */
    private Integer match_age_min;
    private Integer match_age_max;
    private String income_verify;
    private String message_notice_on;
    /**
     * A LinkedList so that the upload handler can put a new main photo first with addFirst. It is
     * null until set, and that handler expects it to exist.
     */
    private LinkedList<PictureBean> pictures;
    private UserProfileBean userProfileBean;
    private Count viewed_count;
    private Count interested_count;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isGolden() {
        // The null check runs first, which avoids unboxing null. Worked examples: isGuest null
        // gives false, 1 gives false, and 0 or 2 gives true.
        return isGuest != null && isGuest != 1;
    }

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public Integer getIsGuest() {
        return isGuest;
    }

    /**
     * Takes a primitive int, so this setter can never put null back into isGuest.
     */
    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getState_short_name() {
        return state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.state_short_name = state_short_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public Integer getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(Integer match_age_min) {
        this.match_age_min = match_age_min;
    }

    public Integer getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(Integer match_age_max) {
        this.match_age_max = match_age_max;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    public LinkedList<PictureBean> getPictures() {
        // Returns the live list, not a copy, so changes made through it change this user.
        return pictures;
    }

    public void setPictures(LinkedList<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public UserProfileBean getUserProfileBean() {
        // BaseApplication adds private-album and extra-album photos through this nested profile.
        return userProfileBean;
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }

    public Count getViewed_count() {
        return viewed_count;
    }

    public void setViewed_count(Count viewed_count) {
        this.viewed_count = viewed_count;
    }

    public Count getInterested_count() {
        return interested_count;
    }

    public void setInterested_count(Count interested_count) {
        this.interested_count = interested_count;
    }

    /**
     * A notice count as the login reply carries it.
     */
    public static class Count implements Serializable {
        /**
         * Both figures are strings, for example "12" total and "3" new, and must be parsed before
         * they are used as numbers.
         */
        private String total;
        private String new_count;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getNew_count() {
            return new_count;
        }

        public void setNew_count(String new_count) {
            this.new_count = new_count;
        }
    }
}
