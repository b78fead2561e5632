/*
 * Serializable wrapper around a list of activity user profiles, which is null until setRes
 * supplies one.
 */
package com.ralrofen.sociality.lib.bean.activity;

import java.io.Serializable;
import java.util.List;

public class ActivityListBean implements Serializable {

	private List<ActivityUserProfileBean> res;

	public List<ActivityUserProfileBean> getRes() {
		return res;
	}

	public void setRes(List<ActivityUserProfileBean> res) {
		this.res = res;
	}

}
