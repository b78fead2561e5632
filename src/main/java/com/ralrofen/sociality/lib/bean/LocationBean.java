/*
 * Holds a resolved location as strings: country, state and city, with names and short names, plus
 * GPS coordinates and a zip code. Accessor names differ from the private r_-prefixed field names
 * they wrap, so the mapping must be read pair by pair. clear resets everything so the object can
 * be reused.
 */
package com.ralrofen.sociality.lib.bean;

public class LocationBean {

    private String r_country;
    private String r_country_name;
    private String r_country_short_name;
    private String r_state_id;
    private String r_state;
    private String r_state_short_name;
    private String r_city;
    private String r_city_name;
    private String gps_lon;
    private String gps_lat;
    private String r_zip;

    public String getCountry() {
        return r_country;
    }

    public void setCountry(String country) {
        this.r_country = country;
    }

    public String getCountry_name() {
        return r_country_name;
    }

    public void setCountry_name(String country_name) {
        this.r_country_name = country_name;
    }

    public String getCountry_short_name() {
        return r_country_short_name;
    }

    public void setCountry_short_name(String country_short_name) {
        this.r_country_short_name = country_short_name;
    }

    /**
     * Returns r_state_id, not r_state; the r_state field is reached through getState_name instead.
     */
    public String getState() {
        return r_state_id;
    }

    public void setState(String state) {
        this.r_state_id = state;
    }

    /**
     * Reads r_state, so the pairing is crossed against the field names: getState gives the id
     * field and this gives r_state.
     */
    public String getState_name() {
        return r_state;
    }

    public void setState_name(String state_name) {
        this.r_state = state_name;
    }

    public String getState_short_name() {
        return r_state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.r_state_short_name = state_short_name;
    }

    public String getCity() {
        return r_city;
    }

    public void setCity(String city) {
        this.r_city = city;
    }

    /**
     * The longitude, latitude and zip accessors wrap gps_lon, gps_lat and r_zip under longer
     * names.
     */
    public String getGps_longitude() {        return gps_lon;    }

    public void setGps_longitude(String gps_longitude) {        this.gps_lon = gps_longitude;    }

    public String getGps_latitude() {        return gps_lat;    }

    public void setGps_latitude(String gps_latitude) {        this.gps_lat = gps_latitude;    }

    public String getZip_code() {        return r_zip;    }

    public void setZip_code(String zip_code) {        this.r_zip = zip_code;    }

    public String getCity_name() {
        return r_city_name;
    }

    public void setCity_name(String r_city_name) {
        this.r_city_name = r_city_name;
    }

    /**
     * Sets all eleven fields to null, coordinates and zip included, so every getter returns null
     * afterwards; a newly added field must be cleared here too, or it survives a clear.
     */
    public void clear() {
        r_country = null;
        r_country_name = null;
        r_country_short_name =null;
        r_state_id = null;
        r_state = null;
        r_state_short_name =null;
        r_city =null;
        r_city_name = null;
        gps_lon =null;
        gps_lat =null;
        r_zip =null;
    }
}
