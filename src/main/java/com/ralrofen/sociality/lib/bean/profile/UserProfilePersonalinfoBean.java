/*
 * Holds five personal-info values of a profile as plain strings behind getters and setters, with
 * no checks or conversion; it is Serializable, so instances can go through Java serialization.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

/**
 * Personal-info section of a profile; values are mustache keys as strings.
 */
public class UserProfilePersonalinfoBean implements Serializable {
    /**
     * Every field starts null and keeps whatever its setter was last given, so a reader must treat
     * null as not set rather than as an empty value.
     */
    private String language;
    private String religion;
    private String education;
    private String occupation;
    private String political;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPolitical() {
        return political;
    }

    public void setPolitical(String political) {
        this.political = political;
    }
}
