/*
 * A plain Serializable holder for six profile traits. Each is a string that stays null until it is
 * set.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

/**
 * Basics section of a profile; values are mustache keys as strings.
 */
public class UserProfileBasicsBean implements Serializable {
    /**
     * Strings rather than numbers, so a key such as "3" is compared as text and an unanswered
     * trait is null rather than 0.
     */
    private String ethnicity;
    /**
     * Height and weight are keys like the other fields, not measurements to compute with.
     */
    private String height;
    private String weight;
    private String hair_color;
    private String eyes_color;
    private String body_type;

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHair_color() {
        return hair_color;
    }

    public void setHair_color(String hair_color) {
        this.hair_color = hair_color;
    }

    public String getEyes_color() {
        return eyes_color;
    }

    public void setEyes_color(String eyes_color) {
        this.eyes_color = eyes_color;
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
    }
}
