/*
 * Holds three string flags, each starting as "1"; callers read and replace them through the paired
 * accessors, which store any value given without checks.
 */
package com.ralrofen.sociality.lib.bean.Letsmeet;

public class LetsMeetBean {

    /**
     * A getter returns "1" until its setter runs, and never returns null unless null is set.
     */
    private String isNewComer = "1";
    private String isNewMatch = "1";
    private String isNewSliding = "1";

    public String getIsNewComer() {
        return isNewComer;
    }

    public void setIsNewComer(String isNewComer) {
        this.isNewComer = isNewComer;
    }

    public String getIsNewMatch() {
        return isNewMatch;
    }

    public void setIsNewMatch(String isNewMatch) {
        this.isNewMatch = isNewMatch;
    }

    public String getIsNewSliding() {
        return isNewSliding;
    }

    public void setIsNewSliding(String isNewSliding) {
        this.isNewSliding = isNewSliding;
    }
}
