/*
 * Groups a profile's detail sections: basics, personal info, lifestyle, worth and other. Unlike
 * the lazy getters in UserProfileBean, these getters return the stored field as is, so each
 * section is null until its setter runs and callers must check before reading its fields.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

public class UserProfileDetailBean implements Serializable {
	private UserProfileBasicsBean basics;
	private UserProfilePersonalinfoBean personalinfo;
	private UserProfileLifestyleBean lifestyle;
	private UserProfileWorthBean worth;
	private UserProfileOtherBean other;
	public UserProfileBasicsBean getBasics() {
		return basics;
	}
	public void setBasics(UserProfileBasicsBean basics) {
		this.basics = basics;
	}
	public UserProfilePersonalinfoBean getPersonalinfo() {
		return personalinfo;
	}
	public void setPersonalinfo(UserProfilePersonalinfoBean personalinfo) {
		this.personalinfo = personalinfo;
	}
	public UserProfileLifestyleBean getLifestyle() {
		return lifestyle;
	}
	public void setLifestyle(UserProfileLifestyleBean lifestyle) {
		this.lifestyle = lifestyle;
	}
	public UserProfileWorthBean getWorth() {
		return worth;
	}
	public void setWorth(UserProfileWorthBean worth) {
		this.worth = worth;
	}
	public UserProfileOtherBean getOther() {
		return other;
	}
	public void setOther(UserProfileOtherBean other) {
		this.other = other;
	}
	
	
}
