/*
 * Serializable record of one activity entry: its id, title, description, type and counters,
 * details of the posting user, and the likes, comments, main picture and extra images attached to
 * it. Values are held as the strings or objects they were set to, with no conversion. Only
 * getLike_cnt substitutes a default, so a missing like count reads as "0".
 */
package com.ralrofen.sociality.lib.bean.activity;

import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class ActivityItemBean implements Serializable {

	/**
	 * A fixed serial id for stored instances; incompatible changes to the fields need a new value.
	 */
	private static final long serialVersionUID = 8855301832072281219L;
	/**
	 * Scalar values, including counts, age and the timestamp, are kept as strings exactly as set;
	 * nothing here parses or validates them.
	 */
	private String activity_id;
	private String activity_title;
	private String activity_desc;
	private String usr_id;
	private String city;
	private String timestamp;
	private String activity_type;
	private String viewd_times;
	private String gender;
	private String country;
	private String username;
	private String income_verify;
	private String online;
	private String age;
	private String isGuest;
	private String numberofpictures;
	private String headline;
	private String like_cnt;
	private String comment_cnt;
	private String liked;
	private String state;

	/**
	 * The lists and the picture start null and their getters return them unchanged, so callers
	 * must check for null before use.
	 */
	private List<ActivityLikeBean> like_list;

	private List<ActivityCommentBean> comment_list;
	private PictureBean picture;
	private List<PictureBean> new_images;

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

	/**
	 * The single main picture, kept apart from new_images; it is null until setPicture runs.
	 */
	public PictureBean getPicture() {
		return picture;
	}

	public void setPicture(PictureBean picture) {
		this.picture = picture;
	}

	/**
	 * Returns the stored list itself, so images added through it stay in this bean.
	 */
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

	/**
	 * Falls back to "0" when StringUtils.isNotEmpty rejects the stored count, as for a count never
	 * set; a count set to "12" comes back as "12", so the shown count is never blank.
	 */
	public String getLike_cnt() {
		return StringUtils.isNotEmpty(like_cnt) ? like_cnt : "0";
	}

	public void setLike_cnt(String like_cnt) {
		this.like_cnt = like_cnt;
	}

	/**
	 * Returns the stored list itself, which may be null; its size is not tied to comment_cnt,
	 * which is set on its own.
	 */
	public List<ActivityCommentBean> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<ActivityCommentBean> comment_list) {
		this.comment_list = comment_list;
	}

	/**
	 * In the same way, like_list may be null and its size is not tied to like_cnt.
	 */
	public List<ActivityLikeBean> getLike_list() {
		return like_list;
	}

	public void setLike_list(List<ActivityLikeBean> like_list) {
		this.like_list = like_list;
	}

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	/**
	 * Unlike getLike_cnt, returns the raw value, so an unset comment count reads as null rather
	 * than "0".
	 */
	public String getComment_cnt() {
		return comment_cnt;
	}

	public void setComment_cnt(String comment_cnt) {
		this.comment_cnt = comment_cnt;
	}
}
