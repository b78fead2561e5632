/*
 * Holds the "about" section of a user profile: relationship status, what the user is looking for,
 * free-text self and match descriptions, likes and dislikes, and match preferences. Every field is
 * a String, including the numeric-looking match age and weight bounds, so any parsing or range
 * check happens in the callers. The class is Serializable but declares no serialVersionUID. The
 * runtime therefore derives one from the class structure, and adding or removing fields can make
 * earlier serialized copies unreadable.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

public class UserProfileAboutBean implements Serializable{

	private String relationship_status;
	private String looking_for;
	private String about_me;
	private String about_my_match;
	private String positive_for;
	private String disability;
	private String my_dislike;
	/**
	 * Min and max are kept as unparsed strings, and nothing here checks that min does not exceed
	 * max.
	 */
	private String match_age_min;
	private String match_age_max;
	/**
	 * match_gender_value and match_gender are separate fields. Nothing here keeps them in sync, so
	 * callers that set one must update the other.
	 */
	private String match_gender_value;
	private String match_gender;
	private String firstidea;
	private String headline;
	/**
	 * Like the age bounds, the weight bounds are unvalidated strings that may be null or empty.
	 */
	private String match_weight_min;
	private String match_weight_max;
	
	private String m_type;
	private String my_hobby;
	
	public String getM_type() {
		return m_type;
	}
	public void setM_type(String m_type) {
		this.m_type = m_type;
	}
	public String getMatch_weight_max() {
		return match_weight_max;
	}
	public String getMatch_weight_min() {
		return match_weight_min;
	}
	public void setMatch_weight_max(String match_weight_max) {
		this.match_weight_max = match_weight_max;
	}
	public void setMatch_weight_min(String match_weight_min) {
		this.match_weight_min = match_weight_min;
	}
	public String getMatch_gender() {
		return match_gender;
	}
	public void setMatch_gender(String match_gender) {
		this.match_gender = match_gender;
	}
	public String getMatch_gender_value() {
		return match_gender_value;
	}
	public void setMatch_gender_value(String match_gender_value) {
		this.match_gender_value = match_gender_value;
	}
	public String getMatch_age_min() {
		return match_age_min;
	}
	public void setMatch_age_min(String match_age_min) {
		this.match_age_min = match_age_min;
	}
	public String getMatch_age_max() {
		return match_age_max;
	}
	public void setMatch_age_max(String match_age_max) {
		this.match_age_max = match_age_max;
	}
	public String getPositive_for() {
		return positive_for;
	}
	public void setPositive_for(String positive_for) {
		this.positive_for = positive_for;
	}
	public String getDisability() {
		return disability;
	}
	public void setDisability(String disability) {
		this.disability = disability;
	}
	public String getAbout_my_match() {
		return about_my_match;
	}
	public void setAbout_my_match(String about_my_match) {
		this.about_my_match = about_my_match;
	}
	public String getFirstidea() {
		return firstidea;
	}
	public void setFirstidea(String firstidea) {
		this.firstidea = firstidea;
	}
	public String getRelationship_status() {
		return relationship_status;
	}
	public void setRelationship_status(String relationship_status) {
		this.relationship_status = relationship_status;
	}
	public String getLooking_for() {
		return looking_for;
	}
	public void setLooking_for(String looking_for) {
		this.looking_for = looking_for;
	}
	public String getAbout_me() {
		return about_me;
	}
	public void setAbout_me(String about_me) {
		this.about_me = about_me;
	}
	public String getHeadline() {
		return headline;
	}
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	public String getMy_dislike() {
		return my_dislike;
	}
	public void setMy_dislike(String my_dislike) {
		this.my_dislike = my_dislike;
	}
	public String getMy_hobby() {
		return my_hobby;
	}
	public void setMy_hobby(String my_hobby) {
		this.my_hobby = my_hobby;
	}
}
