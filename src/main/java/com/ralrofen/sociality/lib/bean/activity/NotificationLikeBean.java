package com.ralrofen.sociality.lib.bean.activity;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "NotificationLikeBean")
public class NotificationLikeBean implements Serializable {
	@Id
	@NoAutoIncrement
	private String id;
	@Column
	private String activity_id;
	private NotificationActivityBean activity;
	@Column(column = "date")
	private String date;

	private OtherUserBean user_item;
	@Column(column = "usr_id")
	private String usr_id;
	@Column(column = "text")
	private String text;

	@Column(column = "gender")
	private String gender;
	@Column(column = "username")
	private String username;
	@Column(column = "picture")
	private String picture;
	@Column(column = "item_id")
	private String item_id;
	@Column(column = "new_image")
	private String new_image;

	/**
	 * Starts false for each new instance and is mapped to the is_read column.
	 */
	@Column(column = "is_read")
	public boolean isRead = false;

	/**
	 * Overwrites gender and username whenever user_item is present, even with null values; these
	 * fields keep earlier values only when their source object is missing.
	 */
	public void initBean() {
		if (user_item != null) {
			gender = user_item.getGender();
			username = user_item.getUsername();
			if (user_item.getPicture() != null) {
				picture = user_item.getPicture().getPicture();
				item_id = user_item.getPicture().getItem_id();
			}
		}
		// Takes the last image: with three images, index 2 supplies new_image. The size check
		// avoids calling get(-1) on an empty list.
		if (activity != null && activity.getNew_images() != null
				&& activity.getNew_images().size() > 0) {
			new_image = activity.getNew_images()
					.get(activity.getNew_images().size() - 1).getPicture();
		}
		// Derives the id by deleting slashes, colons and spaces from date, so "a/b c:d" becomes
		// "abcd"; date must be non-null here, and entries with equal dates get the same id.
		if (TextUtils.isEmpty(id)) {
			id = date.replace("/", "").replace(":", "").replace(" ", "").trim();
		}
	}

	public NotificationActivityBean getActivity() {
		return activity;
	}

	public void setActivity(NotificationActivityBean activity) {
		this.activity = activity;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public OtherUserBean getUser_item() {
		return user_item;
	}

	public void setUser_item(OtherUserBean user_item) {
		this.user_item = user_item;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getNew_image() {
		return new_image;
	}

	public void setNew_image(String new_image) {
		this.new_image = new_image;
	}
}
