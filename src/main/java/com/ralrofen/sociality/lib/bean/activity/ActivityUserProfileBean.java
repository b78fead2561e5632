/*
 * Serializable record combining one activity's content with the profile of the user who posted it.
 * It also holds per-viewer wink and favorite flags, a distance and a last log time. Values are
 * held as strings or objects exactly as set; the only derived behaviour is in getNew_images, which
 * creates an empty list on first read. Unlike ActivityItemBean, it has no like list and gives
 * like_cnt no default.
 */
package com.ralrofen.sociality.lib.bean.activity;

import com.ralrofen.sociality.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityUserProfileBean implements Serializable {
	/**
	 * The fields have package access, so other classes in this package can read or write them
	 * directly; such direct reads of new_images skip the lazy creation in its getter and may see
	 * null.
	 */
	String activity_id;
	String activity_title;
	String activity_desc;
	String usr_id;
	String city;
	String timestamp;
	String activity_type;
	String gender;
	String country;
	String username;
	String income_verify;
	String online;
	String age;
	String isGuest;
	String numberofpictures;
	String headline;
	String like_cnt;
	String liked;
	String state;
	/**
	 * disability, distance and log_time have no counterpart in ActivityItemBean; like the rest,
	 * they are plain strings with no format checks.
	 */
	String disability;
	String distance;
	String viewd_times;
	List<ActivityCommentBean> comment_list;
	String log_time;
	PictureBean picture;
	List<PictureBean> new_images;

	/**
	 * isWinked and isFavorited are plain strings; nothing here turns them into booleans or limits
	 * their values.
	 */
	String isWinked;
	String isFavorited;

	public String getViewd_times() {
		return viewd_times;
	}

	public void setViewd_times(String viewd_times) {
		this.viewd_times = viewd_times;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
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

	public String getDisability() {
		return disability;
	}

	public void setDisability(String disability) {
		this.disability = disability;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public String getIsWinked() {
		return isWinked;
	}

	public void setIsWinked(String isWinked) {
		this.isWinked = isWinked;
	}

	public String getIsFavorited() {
		return isFavorited;
	}

	public void setIsFavorited(String isFavorited) {
		this.isFavorited = isFavorited;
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

	/**
	 * Returns the main picture, which is kept apart from new_images and is null until setPicture
	 * runs.
	 */
	public PictureBean getPicture() {
		return picture;
	}

	public void setPicture(PictureBean picture) {
		this.picture = picture;
	}

	/**
	 * Creates and stores an empty list when none is set, so callers can iterate or add without a
	 * null check and added images stay in this bean; setNew_images(null) brings back null until
	 * the next read.
	 */
	public List<PictureBean> getNew_images() {
		if (new_images == null) {
			new_images = new ArrayList<PictureBean>();
		}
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

	/**
	 * Returns log_time exactly as set; no time format is applied or checked.
	 */
	public String getLog_time() {
		return log_time;
	}

	public void setLog_time(String log_time) {
		this.log_time = log_time;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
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

	/**
	 * Returns the raw count, so an unset value reads as null, not "0" as in
	 * ActivityItemBean.getLike_cnt.
	 */
	public String getLike_cnt() {
		return like_cnt;
	}

	public void setLike_cnt(String like_cnt) {
		this.like_cnt = like_cnt;
	}

	/**
	 * Returns the stored list itself, which may be null; changes made through it show up in this
	 * bean.
	 */
	public List<ActivityCommentBean> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<ActivityCommentBean> comment_list) {
		this.comment_list = comment_list;
	}

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}
}
