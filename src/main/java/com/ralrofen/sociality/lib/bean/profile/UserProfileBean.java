/*
 * Holds one user's full profile as a tree of nested beans for details, status, photo, about,
 * account and activity, plus private album counters. The getters for detail, status, photo, about,
 * account and userCommonBean build an empty bean on first call and keep it, so they never return
 * null, and reading them changes the object's state. The picture lists, latest_activity and
 * messageUser have no such default and can return null. getExtra_pictures likewise fills in a
 * missing map and its "9" entry before returning.
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityListBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UserProfileBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private UserProfileDetailBean detail;
	private UserProfileStatusBean status;
	private PictureBean photo;
	private LinkedList<PictureBean> pictures;
	private Map<String, LinkedList<PictureBean>> extra_pictures;
	private LinkedList<PictureBean> latest_pictures;
	private ActivityListBean latest_activity;
	private UserProfileAboutBean about;
	private UserProfileAccountBean account;

	private UserCommonBean userCommonBean;
	private MessageUser messageUser;
	/**
	 * Starts as an empty list rather than null, but setPrivate_pictures accepts null and
	 * getPrivate_pictures then returns it unchanged; the getter hands out the list itself, so
	 * adding to it changes this bean.
	 */
	private LinkedList<PictureBean> private_pictures = new LinkedList<PictureBean>();
	private String approved_private_album_count;


	public LinkedList<PictureBean> getLatest_pictures() {
		return latest_pictures;
	}

	public void setLatest_pictures(LinkedList<PictureBean> latest_pictures) {
		this.latest_pictures = latest_pictures;
	}

	public ActivityListBean getLatest_activity() {
		return latest_activity;
	}

	public void setLatest_activity(ActivityListBean latest_activity) {
		this.latest_activity = latest_activity;
	}

	/**
	 * Lazily creates the detail bean; the sections of that fresh bean, such as basics, stay null,
	 * since UserProfileDetailBean builds no defaults.
	 */
	public UserProfileDetailBean getDetail() {
		if(detail == null)
			detail = new UserProfileDetailBean();
		return detail;
	}

	public void setDetail(UserProfileDetailBean detail) {
		this.detail = detail;
	}

	public UserProfileStatusBean getStatus() {
		if(status == null)
			status = new UserProfileStatusBean();
		return status;
	}

	public void setStatus(UserProfileStatusBean status) {
		this.status = status;
	}

	public PictureBean getPhoto() {
		if(photo == null)
			photo = new PictureBean();
		return photo;
	}

	public void setPhoto(PictureBean photo) {
		this.photo = photo;
	}
	public LinkedList<PictureBean> getPictures() {
		return pictures;
	}

	public void setPictures(LinkedList<PictureBean> pictures) {
		this.pictures = pictures;
	}

	public UserProfileAboutBean getAbout() {
		if(about == null)
			about = new UserProfileAboutBean();
		return about;
	}

	public void setAbout(UserProfileAboutBean about) {
		this.about = about;
	}

	public UserProfileAccountBean getAccount() {
		if(account == null)
			account = new UserProfileAccountBean();
		return account;
	}

	public void setAccount(UserProfileAccountBean account) {
		this.account = account;
	}

	public UserCommonBean getUserCommonBean() {
		if(userCommonBean == null)
			userCommonBean = new UserCommonBean();
		return userCommonBean;
	}

	public void setUserCommonBean(UserCommonBean userCommonBean) {
		this.userCommonBean = userCommonBean;
	}

	public MessageUser getMessageUser() {
		return messageUser;
	}

	public void setMessageUser(MessageUser messageUser) {
		this.messageUser = messageUser;
	}

	public LinkedList<PictureBean> getPrivate_pictures() {
		return private_pictures;
	}

	public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
		this.private_pictures = private_pictures;
	}

	public String getApproved_private_album_count() {
		return approved_private_album_count;
	}

	public void setApproved_private_album_count(String approved_private_album_count) {
		this.approved_private_album_count = approved_private_album_count;
	}

	/**
	 * These two start as "0" and the empty string, so a profile that never received them still
	 * returns those values rather than null.
	 */
	private String private_album_request_num = "0";
	private String last_request_private_album_time = "";
	public String getPrivate_album_request_num() {
		return private_album_request_num;
	}

	public void setPrivate_album_request_num(String private_album_request_num) {
		this.private_album_request_num = private_album_request_num;
	}

	public String getLast_request_private_album_time() {
		return last_request_private_album_time;
	}

	public void setLast_request_private_album_time(
			String last_request_private_album_time) {
		this.last_request_private_album_time = last_request_private_album_time;
	}

	/**
	 * Always returns a non-null map whose "9" key holds a list: a null map is replaced by a new
	 * HashMap, then an empty LinkedList is put under "9" when that key is absent or maps to null.
	 * A map passed to setExtra_pictures is changed in place by this call, so the caller's map
	 * gains the "9" entry too. Other keys are left as they are and are never created here.
	 */
	public Map<String, LinkedList<PictureBean>> getExtra_pictures() {
		if(extra_pictures == null)
			extra_pictures = new HashMap<String, LinkedList<PictureBean>>();
		if(extra_pictures.get("9") == null) // 第九张是靓照
		{
			LinkedList<PictureBean> luxuryPictureBeans = new LinkedList<PictureBean>();
			extra_pictures.put("9", luxuryPictureBeans);
		}
		return extra_pictures;
	}

	public void setExtra_pictures(
			Map<String, LinkedList<PictureBean>> extra_pictures) {
		this.extra_pictures = extra_pictures;
	}
}
