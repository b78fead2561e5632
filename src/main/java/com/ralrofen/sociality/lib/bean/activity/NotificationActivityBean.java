/*
 * Serializable holder for an activity's title, description and images;
 * NotificationLikeBean.initBean reads new_images and takes the picture of its last element.
 */
package com.ralrofen.sociality.lib.bean.activity;

import com.ralrofen.sociality.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.List;

public class NotificationActivityBean implements Serializable {
	private String activity_desc;
	private String activity_title;

	public void setNew_images(List<PictureBean> new_images) {
		this.new_images = new_images;
	}

	/**
	 * Returns the stored list as it is, possibly null or empty, and initBean checks for both
	 * before indexing.
	 */
	public List<PictureBean> getNew_images() {
		return new_images;
	}

	private List<PictureBean> new_images;

	public String getActivity_desc() {
		return activity_desc;
	}

	public void setActivity_desc(String activity_desc) {
		this.activity_desc = activity_desc;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

}
