/*
 * Serializable wrapper around a list of activity likes that starts empty, so getRes returns a
 * non-null list unless setRes is given null.
 */
package com.ralrofen.sociality.lib.bean.activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityLikeListBean implements Serializable {
	List<ActivityLikeBean> res = new ArrayList<ActivityLikeBean>();

	public List<ActivityLikeBean> getRes() {
		return res;
	}

	public void setRes(List<ActivityLikeBean> res) {
		this.res = res;
	}
}
