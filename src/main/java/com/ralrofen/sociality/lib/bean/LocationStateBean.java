/*
 * A plain holder for a check_zip reply. All fields are strings named after the reply's keys, and
 * each stays null when the reply leaves it out.
 */
package com.ralrofen.sociality.lib.bean;

/**
 * Reply of check_zip: the state (id, long and short name) and city of a zip code.
 */
public class LocationStateBean {
    /**
     * An identifier kept as text, separate from the two state names below.
     */
    private String state_id;
    private String state2;
    private String state;
    private String city;
    private String zip_code;

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getState2() {
        return state2;
    }

    public void setState2(String state2) {
        this.state2 = state2;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }
}
