/*
 * Holds the search filter criteria for member lists: age range, location, body type, smoking,
 * ethnicity, income, attractiveness, keyword, sort order and several integer flags. Location is
 * kept three ways: country and state, the *Item display values, and GPS coordinates with a radius.
 * Most values are strings that plain getters and setters pass through unchanged, with no
 * validation or conversion. The one exception is setPhotoOnlyTrue, which encodes a boolean as 1 or
 * 0.
 */
package com.ralrofen.sociality.lib.bean;

import java.io.Serializable;

/**
 * Implements Serializable, so every non-transient field is part of the serialized form, including
 * the package-private int flags; renaming or retyping a field changes what stored copies
 * deserialize into.
 */
public class FilterBean implements Serializable{
    private String m_type;
    private String lookingfor;
    private String maxage;
    private String minage;
    private String location;

    /**
     * The only string filter given an initial value: bodyType starts as an empty string while the
     * other strings start as null, so readers must handle null for every string field except this
     * one until it is set.
     */
    private String bodyType = "";
    private String smoking;
    /**
     * Coordinates are kept as strings, so nothing here checks their range or number format.
     */
    private String gps_lon;
    private String gps_lat;

    private String country;
    private String state;

    /**
     * Stored separately from country, state and location, and no method keeps them in step;
     * callers that read both forms must set both.
     */
    private String countryItem;
    private String cityItem;
    private String stateItem;
    private String locationItem;

    private String radius;

    private String lastol;

    private String ethnicity;

    private String income;

    /**
     * A boxed Integer, so unlike the int flags it starts as null and can tell "not set" apart from
     * 0.
     */
    private Integer iscm;

    /**
     * 百万富婆
     */
    private String certified_millionaires;

    private String attractiveness;

    /**
     * 关键字搜索
     */
    private String keyword;

    /**
     * Package-private and uninitialised, so it starts at 0, and classes in the same package can
     * read or write it without the accessors.
     */
    int photoOnly;

    /**
     * Defaults to 0 when never set, so a fresh filter always carries sort_by 0.
     */
    private int sort_by;

    int locationType;

    /**
     * Selected and excluded values are separate ints, both 0 by default; no method here relates
     * one to the other.
     */
    int livingWithSelectedValue;
    int livingWithExcludedValue;

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getMaxage() {
        return maxage;
    }

    public void setMaxage(String maxage) {
        this.maxage = maxage;
    }

    public String getMinage() {
        return minage;
    }

    public void setMinage(String minage) {
        this.minage = minage;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLivingWithSelectedValue() {
        return livingWithSelectedValue;
    }

    public void setLivingWithSelectedValue(int livingWithSelectedValue) {
        this.livingWithSelectedValue = livingWithSelectedValue;
    }

    public int getLivingWithExcludedValue() {
        return livingWithExcludedValue;
    }

    public void setLivingWithExcludedValue(int livingWithExcludedValue) {
        this.livingWithExcludedValue = livingWithExcludedValue;
    }

    public int getSort_by() {
        return sort_by;
    }

    public void setSort_by(int sort_by) {
        this.sort_by = sort_by;
    }

    public String getCountryItem() {
        return countryItem;
    }

    public void setCountryItem(String countryItem) {
        this.countryItem = countryItem;
    }

    public String getCityItem() {
        return cityItem;
    }

    public void setCityItem(String cityItem) {
        this.cityItem = cityItem;
    }

    public String getStateItem() {
        return stateItem;
    }

    public void setStateItem(String stateItem) {
        this.stateItem = stateItem;
    }

    public String getLocationItem() {
        return locationItem;
    }

    public void setLocationItem(String locationItem) {
        this.locationItem = locationItem;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public Integer getIscm() {
        return iscm;
    }

    public void setIscm(Integer iscm) {
        this.iscm = iscm;
    }

    public String getCertified_millionaires() {
        return certified_millionaires;
    }

    public void setCertified_millionaires(String certified_millionaires) {
        this.certified_millionaires = certified_millionaires;
    }

    public String getAttractiveness() {
        return attractiveness;
    }

    public void setAttractiveness(String attractiveness) {
        this.attractiveness = attractiveness;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getLastol() {
        return lastol;
    }

    public void setLastol(String lastol) {
        this.lastol = lastol;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public int getPhotoOnly() {
        return photoOnly;
    }

    public void setPhotoOnly(int photoOnly) {
        this.photoOnly = photoOnly;
    }

    /**
     * Writes the same field as setPhotoOnly: true stores 1 and false stores 0, so getPhotoOnly
     * then returns only 1 or 0.
     */
    public void setPhotoOnlyTrue(boolean photoOnly) {
        this.photoOnly = photoOnly ? 1 : 0;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int location_type) {
        this.locationType = location_type;
    }
}
