/*
 * Holds the fields of a profile edit form: a photo, a headline, a relationship status, birth-date
 * parts, an age and a location. The photo and location getters create an empty object on first
 * access. The age fields are boxed Integers, so null stands for "not entered", apart from 0.
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.bean.PictureBean;

public class MyProfileEditBean {
	private PictureBean photo;
	private String headline;
	private String relationship_status;
	
	public String getRelationship_status() {
		return relationship_status;
	}

	public void setRelationship_status(String relationship_status) {
		this.relationship_status = relationship_status;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public PictureBean getPhoto() {
		// Lazily creates an empty PictureBean, so callers can set picture fields directly. It also
		// means a never-set photo comes back non-null and cannot be told apart from an empty one.
		if(photo==null){
			photo=new PictureBean();
		}
		return photo;
	}

	public void setPhoto(PictureBean photo) {
		this.photo = photo;
	}

	/**
	 * Year, month and day are kept apart from age, and nothing here derives one from the others,
	 * so callers must keep them consistent.
	 */
	private Integer age_year;
	private Integer age_month;
	private Integer age_day;
	private Integer age;
	private LocationBean locationBean;
	

	public Integer getAge_year() {
		return age_year;
	}

	public void setAge_year(Integer age_year) {
		this.age_year = age_year;
	}

	public Integer getAge_month() {
		return age_month;
	}

	public void setAge_month(Integer age_month) {
		this.age_month = age_month;
	}

	public Integer getAge_day() {
		return age_day;
	}

	public void setAge_day(Integer age_day) {
		this.age_day = age_day;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public LocationBean getLocationBean() {
		// Same lazy creation as getPhoto: the getter never returns null, and the first call stores
		// the new LocationBean in the field.
		if(locationBean==null){
			locationBean=new LocationBean();
		}
		return locationBean;
	}

	public void setLocationBean(LocationBean locationBean) {
		this.locationBean = locationBean;
	}
	
}
