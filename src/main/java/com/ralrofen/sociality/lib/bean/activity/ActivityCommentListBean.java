/*
 * Serializable wrapper around a list of activity comments that starts empty, so getRes returns a
 * non-null list unless setRes is given null.
 */
package com.ralrofen.sociality.lib.bean.activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityCommentListBean implements Serializable {

	List<ActivityCommentBean> res = new ArrayList<ActivityCommentBean>();

	public List<ActivityCommentBean> getRes() {
		return res;
	}

	public void setRes(List<ActivityCommentBean> res) {
		this.res = res;
	}
}
