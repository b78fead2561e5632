/*
 * Serializable holder for a list of notification entries and an integer comment count that starts
 * at 0.
 */
package com.ralrofen.sociality.lib.bean.activity;

import java.io.Serializable;
import java.util.List;

public class NotificationBean implements Serializable {
	private List<NotificationLikeBean> res;

	/**
	 * The field is public, so code can change it without going through the setter.
	 */
	public int comment_cnt = 0;

	public int getComment_cnt() {
		return comment_cnt;
	}

	public void setComment_cnt(int comment_cnt) {
		this.comment_cnt = comment_cnt;
	}

	public List<NotificationLikeBean> getRes() {
		return res;
	}

	public void setRes(List<NotificationLikeBean> res) {
		this.res = res;
	}
}
