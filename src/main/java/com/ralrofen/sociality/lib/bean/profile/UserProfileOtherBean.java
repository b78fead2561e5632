/*
 * Holds two extra profile answers, car_owner and learned_from_experience, as strings; both are
 * null until their setters run and are returned unchanged.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

public class UserProfileOtherBean implements Serializable {
	private String learned_from_experience;
	private String car_owner;
	public String getCar_owner() {
		return car_owner;
	}
	public void setCar_owner(String car_owner) {
		this.car_owner = car_owner;
	}
	public String getLearned_from_experience() {
		return learned_from_experience;
	}
	public void setLearned_from_experience(String learned_from_experience) {
		this.learned_from_experience = learned_from_experience;
	}
	
}
