/*
 * Holds a list of activity entries, each a flat record of one activity and the profile fields of
 * the user who posted it. The outer bean only wraps the list in res, and every value in an entry
 * is stored and returned as given, with no checks or conversion.
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.bean.PictureBean;

import java.util.List;

public class UserProfileActivityBean {
	/**
	 * Null until setRes is called; getRes returns this same list object, so changes made through
	 * it show up in this bean.
	 */
	private List<ActivityItemBean> res;

	public List<ActivityItemBean> getRes() {
		return res;
	}

	public void setRes(List<ActivityItemBean> res) {
		this.res = res;
	}

	/**
	 * Declared non-static, so each ActivityItemBean holds a hidden reference to an enclosing
	 * UserProfileActivityBean and can only be built through one, for example outer.new
	 * ActivityItemBean().
	 */
	public class ActivityItemBean {
		private String activity_desc;
		/**
		 * Age, picture count and view count are kept as strings, so code that compares or adds
		 * them must parse them first and handle a null or non-numeric value.
		 */
		private String age;
		private String numberofpictures;
		private String state;
		private String city;
		private String timestamp;
		private String activity_title;
		private String activity_type;
		private String gender;
		/**
		 * Single picture for the entry, kept apart from the new_images list; the two are not
		 * linked, and setting one leaves the other as it was.
		 */
		private PictureBean picture;
		private List<PictureBean> new_images;
		private String country;
		private String income_verify;
		private String activity_id;
		private String username;
		private String online;
		private String usr_id;
		private String isGuest;
		private String headline;
		/**
		 * Like every field in this entry, viewd_times stays null until its setter runs; no field
		 * here has a default value.
		 */
		private String viewd_times;
		public String getViewd_times() {
			return viewd_times;
		}
		public void setViewd_times(String viewd_times) {
			this.viewd_times = viewd_times;
		}
		public String getActivity_desc() {
			return activity_desc;
		}
		public void setActivity_desc(String activity_desc) {
			this.activity_desc = activity_desc;
		}
		public String getAge() {
			return age;
		}
		public void setAge(String age) {
			this.age = age;
		}
		public String getNumberofpictures() {
			return numberofpictures;
		}
		public void setNumberofpictures(String numberofpictures) {
			this.numberofpictures = numberofpictures;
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
		public String getTimestamp() {
			return timestamp;
		}
		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
		public String getActivity_title() {
			return activity_title;
		}
		public void setActivity_title(String activity_title) {
			this.activity_title = activity_title;
		}
		public String getActivity_type() {
			return activity_type;
		}
		public void setActivity_type(String activity_type) {
			this.activity_type = activity_type;
		}
		public String getGender() {
			return gender;
		}
		public void setGender(String gender) {
			this.gender = gender;
		}
		public PictureBean getPicture() {
			return picture;
		}
		public void setPicture(PictureBean picture) {
			this.picture = picture;
		}
		public List<PictureBean> getNew_images() {
			return new_images;
		}
		public void setNew_images(List<PictureBean> new_images) {
			this.new_images = new_images;
		}
		public String getCountry() {
			return country;
		}
		public void setCountry(String country) {
			this.country = country;
		}
		public String getIncome_verify() {
			return income_verify;
		}
		public void setIncome_verify(String income_verify) {
			this.income_verify = income_verify;
		}
		public String getActivity_id() {
			return activity_id;
		}
		public void setActivity_id(String activity_id) {
			this.activity_id = activity_id;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getOnline() {
			return online;
		}
		public void setOnline(String online) {
			this.online = online;
		}
		public String getUsr_id() {
			return usr_id;
		}
		public void setUsr_id(String usr_id) {
			this.usr_id = usr_id;
		}
		public String getIsGuest() {
			return isGuest;
		}
		public void setIsGuest(String isGuest) {
			this.isGuest = isGuest;
		}
		public String getHeadline() {
			return headline;
		}
		public void setHeadline(String headline) {
			this.headline = headline;
		}
		
	}
}
