/*
 * Holds one user as shown in a list of profiles: identity, location, pictures, appearance fields
 * and flags for favorite, wink, block and hidden state. Several states are kept twice in different
 * forms, such as the int isFavorited and the boolean isFavorite, or the string isProfileHidden and
 * the ints hide_profile and profile_hidden, and each derived check reads only some of them.
 * Equality uses usr_id alone. Most fields have plain accessors; a few take defaults, so a fresh
 * item is not blocked, has had_see true, income_verify "0" and isProfileApproved "false".
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.bean.Letsmeet.LetsMeetMatchBean;
import com.ralrofen.sociality.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.LinkedList;

public class UserProfileItemBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String org_date;
	private String sent_date;
	/**
	 * Public flags with no accessors; each starts false and is read and written directly as a
	 * field.
	 */
	public boolean isFirstToday;
	public boolean isFirstYesterday;
	public boolean isFirstWed;
	public boolean isFirstTue;
	public boolean isFirstMon;
	public boolean isFirstThu;
	public boolean isFirstFri;
	public boolean isFirstLastweek;
	public boolean isFirstFewweeks;
	private String added_time;
	private String added_date;
	/**
	 * The no-argument setters store 1 or 0, but setIsFavorited(int) and setIsWinked(int) take any
	 * value; isFavorited() and isWinked() treat every nonzero value as true, so a stored 2 counts
	 * the same as 1.
	 */
	private int isFavorited;
	private int isWinked;
	private String log_time;

	private String meet_time;
	private String sent_date_utc;
	private boolean isShowBtn;
	private Integer disability;
	private String isProfileHidden;
	private int approved;
	/**
	 * Starts as the string "false", not null, while isProfileHidden and recommended start null.
	 */
	private String isProfileApproved = "false";
	private String recommended;
	private boolean isPhotoHidden;

	public void setShowBtn(boolean isShowBtn){
		this.isShowBtn = isShowBtn;
	}

	public void setIsFavorited(){
		isFavorited = 1;
	}

	public void setIsUnFavorited(){
		isFavorited = 0;
	}

	public int getIsFavorited() {
		return isFavorited;
	}
	public void setIsFavorited(int isFavorited) {
		this.isFavorited = isFavorited;
	}
	public int getIsWinked() {
		return isWinked;
	}
	public boolean isWinked(){
		return getIsWinked() != 0;
	}
	public void setIsWinked(){
		isWinked = 1;
	}
	public void setUnWinked(){
		isWinked = 0;
	}
	public String getLog_time(){
		return log_time;
	}
	public void setLog_time(String log_time){
		this.log_time = log_time;
	}
	public boolean isShowBtn(){
		return isShowBtn;
	}
	public void setIsWinked(int isWinked) {
		this.isWinked = isWinked;
	}

	public Integer getDisability() {
		return disability;
	}

	public void setDisability(Integer disability) {
		this.disability = disability;
	}

	public String getIsProfileHidden() {
		return isProfileHidden;
	}

	/**
	 * Returns true when any one of three sources says hidden: isProfileHidden equal to "true",
	 * hide_profile equal to 1 or profile_hidden equal to 1. The string test is case-sensitive and
	 * null-safe, so "TRUE" or null count as not hidden. Example: isProfileHidden "false",
	 * hide_profile 0 and profile_hidden 1 give true. A value of 2 in either int field does not
	 * count.
	 */
	public boolean getProfileHidden() {
		return "true".equals(isProfileHidden) || 1 == hide_profile || 1 == profile_hidden;
	}

	public void setIsProfileHidden(String isProfileHidden) {
		this.isProfileHidden = isProfileHidden;
	}

	public String getIsProfileApproved() {
		return isProfileApproved;
	}

	public void setIsProfileApproved(String isProfileApproved) {
		this.isProfileApproved = isProfileApproved;
	}
	private String usr_id;
	private String username;
	private String age;
	private String gender;
	private String income;
	/**
	 * Starts as "0" rather than null, unlike the other string fields in this group.
	 */
	private String income_verify = "0";

	private String distance;


	private String country;
	private String state;
	private String city;
	private String numberofpictures;
	private String isGuest;

	private PictureBean picture;
	/**
	 * Both ints start at 0, so getProfileHidden ignores them until one is set to 1.
	 */
	private int hide_profile;
	private int profile_hidden;

	private String visit_date;
	private String online;
	private String profile_title;
	private String headline;
	private String icon;

	private String body;
	private String education;
	private String occupation;
	private String height;
	private String drinker;

	private boolean isBlocked = false;
	/**
	 * Starts true, while the other boolean flags here start false.
	 */
	private boolean had_see = true;
	private boolean isFavorite;
	private boolean isBlockMe;
	/**
	 * Null until set and separate from the single picture field; setting one does not touch the
	 * other.
	 */
	private LinkedList<PictureBean> pictures;

	public String getSent_date() {
		return sent_date;
	}
	public void setSent_date(String sent_date) {
		this.sent_date = sent_date;
	}
	public boolean isHad_see() {
		return had_see;
	}
	public void setHad_see(boolean had_see) {
		this.had_see = had_see;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getHide_profile() {
		return hide_profile;
	}

	public void setHide_profile(int hide_profile) {
		this.hide_profile = hide_profile;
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

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getIncome_verify() {
		return income_verify;
	}

	public void setIncome_verify(String income_verify) {
		this.income_verify = income_verify;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public PictureBean getPicture() {
		return picture;
	}

	public void setPicture(PictureBean picture) {
		this.picture = picture;
	}

	public String getNumberofpictures() {
		return numberofpictures;
	}

	public void setNumberofpictures(String numberofpictures) {
		this.numberofpictures = numberofpictures;
	}

	public String getVisit_date() {
		return visit_date;
	}

	public void setVisit_date(String visit_date) {
		this.visit_date = visit_date;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getProfile_title() {
		return profile_title;
	}

	public void setProfile_title(String profile_title) {
		this.profile_title = profile_title;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getIsGuest() {
		return isGuest;
	}

	public void setIsGuest(String isGuest) {
		this.isGuest = isGuest;
	}

	public String getRecommended() {
		return recommended;
	}

	public void setRecommended(String recommended) {
		this.recommended = recommended;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * True only when isGuest is non-null and not "1": "0" gives true, "1" gives false and null
	 * gives false. UserProfileStatusBean.isGolden returns true for null, so the two can disagree
	 * for the same data.
	 */
	public boolean isGolden(){
		return !"1".equals(getIsGuest()) && getIsGuest() != null ? true : false;
	}

	/**
	 * Any nonzero isFavorited counts, so -1 also gives true; this does not look at the separate
	 * isFavorite flag.
	 */
	public boolean isFavorited(){
		return getIsFavorited()==0?false:true;
	}
	/**
	 * Reads the boolean isFavorite, which only setFavorite changes; setIsFavorited and
	 * setIsUnFavorited leave it untouched.
	 */
	public boolean isFavorite(){
		return isFavorite;
	}
	public void setFavorite(boolean isFavorite){
		this.isFavorite = isFavorite;
	}
	public boolean isPhotoHidden(){
		return isPhotoHidden;
	}

	public void setPhotoHidden(boolean isPhotoHidden){
		this.isPhotoHidden = isPhotoHidden;
	}
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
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

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getDrinker() {
		return drinker;
	}

	public void setDrinker(String drinker) {
		this.drinker = drinker;
	}

	public boolean isBlocked() {
		return isBlocked;
	}

	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}
	public boolean isBlockMe() {
		return isBlockMe;
	}

	public void setBlockMe(boolean isBlockMe) {
		this.isBlockMe = isBlockMe;
	}

	public int getApproved() {
		return approved;
	}

	public void setApproved(int approved) {
		this.approved = approved;
	}

	@Override
	public boolean equals(Object obj) {
		// Items are equal when their usr_id strings match, whatever the other fields hold, and a
		// null argument gives false. The argument is cast to UserProfileItemBean with no type
		// check and its usr_id is dereferenced, so it must be of this type with a non-null usr_id.
		UserProfileItemBean newUserPro = (UserProfileItemBean) obj;
		return (newUserPro != null && newUserPro.getUsr_id().equals(getUsr_id())) ? true : false;
	}
	private LetsMeetMatchBean matched_statistic;
	public LetsMeetMatchBean getMatched_statistic() {
		return matched_statistic;
	}

	public void setMatched_statistic(LetsMeetMatchBean matched_statistic) {
		this.matched_statistic = matched_statistic;
	}
	public LinkedList<PictureBean> getPictures() {
		return pictures;
	}

	public void setPictures(LinkedList<PictureBean> pictures) {
		this.pictures = pictures;
	}
	public int getProfile_hidden() {
		return profile_hidden;
	}

	public void setProfile_hidden(int profile_hidden) {
		this.profile_hidden = profile_hidden;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getOrg_date() {
		return org_date;
	}

	public void setOrg_date(String org_date) {
		this.org_date = org_date;
	}


	public String getMeet_time() {
		return meet_time;
	}

	public void setMeet_time(String meet_time) {
		this.meet_time = meet_time;
	}

	public String getSent_date_utc() {
		return sent_date_utc;
	}

	public void setSent_date_utc(String sent_date_utc) {
		this.sent_date_utc = sent_date_utc;
	}

	public String getAdded_date() {
		return added_date;
	}

	public void setAdded_date(String added_date) {
		this.added_date = added_date;
	}

	public String getAdded_time() {
		return added_time;
	}

	public void setAdded_time(String added_time) {
		this.added_time = added_time;
	}
	/**
	 * Not derived from any of the date fields; it holds whatever was last set and is null until
	 * then.
	 */
	private String timeStr;

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
}
