/*
 * Keeps all sign-up answers in one process-wide instance, so every sign-up step reads and writes
 * the same object through getInstance. The instance is created lazily on first access, and
 * setRegisterBean swaps it out; passing null makes the next getInstance build a fresh, empty one.
 * Getters and setters do no checking or conversion, so each field stays null until its step sets
 * it.
 */
package com.ralrofen.sociality.lib.bean.usercenter;

/**
 * Answers collected over the three sign-up steps, sent with the register request.
 */
public class RegisterBean {
    /**
     * Both static methods lock the class, so creating and replacing the instance cannot
     * interleave, but the fields themselves are read and written without any locking.
     */
    private static RegisterBean instance;

    /**
     * Integer rather than int, so null tells an unanswered choice apart from a chosen value of 0.
     */
    private Integer gender;
    private Integer lookingfor;
    /**
     * minage and maxage are stored as given; nothing here checks that minage is not above maxage.
     */
    private Integer minage;
    private Integer maxage;
    private Integer age;
    /**
     * The birth date is kept as three separate strings next to the numeric age, and setting one
     * never updates the others.
     */
    private String age_year;
    private String age_month;
    private String age_day;
    private String ethnicity;
    private String income;
    private String bodyType;
    private String m_type;
    private String email;
    private String username;
    private String password;
    /**
     * Each place level keeps a value, a display name and a short name side by side; they are set
     * one at a time, so nothing here keeps them consistent when only one of them changes.
     */
    private String country;
    private String countryName;
    private String countryShortName;
    private String state;
    private String stateName;
    private String stateShortName;
    private String city;
    private String cityName;
    /**
     * The GPS fields are strings, so coordinates and zip are kept exactly as set, with no parsing
     * or range check.
     */
    private String gps_zip;
    private String gps_lat;
    private String gps_lon;

    /**
     * Sum of the chosen living-with keys; 0 when none is chosen.
     */
    public int liveWithTotal;

    public static synchronized RegisterBean getInstance() {
        // The null check runs under the class lock, so two threads asking at the same moment still
        // receive the same single instance.
        if (instance == null) {
            instance = new RegisterBean();
        }
        return instance;
    }

    /**
     * null starts a new, empty sign-up.
     */
    public static synchronized void setRegisterBean(RegisterBean registerBean) {
        // Objects that callers fetched earlier keep their values but are no longer the shared one;
        // later getInstance calls return only this value.
        instance = registerBean;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(Integer lookingfor) {
        this.lookingfor = lookingfor;
    }

    public Integer getMinage() {
        return minage;
    }

    public void setMinage(Integer minage) {
        this.minage = minage;
    }

    public Integer getMaxage() {
        return maxage;
    }

    public void setMaxage(Integer maxage) {
        this.maxage = maxage;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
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

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateShortName() {
        return stateShortName;
    }

    public void setStateShortName(String stateShortName) {
        this.stateShortName = stateShortName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getGps_zip() {
        return gps_zip;
    }

    public void setGps_zip(String gps_zip) {
        this.gps_zip = gps_zip;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }
}
