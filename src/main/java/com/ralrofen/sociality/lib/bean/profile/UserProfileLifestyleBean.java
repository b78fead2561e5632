/*
 * Holds a profile's lifestyle answers for smoking, drinking, pets and children as plain strings.
 * Each getter returns its field as stored, null until set, with no parsing; the accessors appear
 * in a different order from the fields, but each pairs with the field of the same name.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

public class UserProfileLifestyleBean implements Serializable {
	private String smoking;
	private String drinking;
	private String have_pets;
	private String have_children;
	private String want_children;
	public String getSmoking() {
		return smoking;
	}
	public void setSmoking(String smoking) {
		this.smoking = smoking;
	}
	public String getWant_children() {
		return want_children;
	}
	public void setWant_children(String want_children) {
		this.want_children = want_children;
	}
	public String getHave_children() {
		return have_children;
	}
	public void setHave_children(String have_children) {
		this.have_children = have_children;
	}
	public String getDrinking() {
		return drinking;
	}
	public void setDrinking(String drinking) {
		this.drinking = drinking;
	}
	public String getHave_pets() {
		return have_pets;
	}
	public void setHave_pets(String have_pets) {
		this.have_pets = have_pets;
	}
	
}
