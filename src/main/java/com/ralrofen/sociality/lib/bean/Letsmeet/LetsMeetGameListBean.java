/*
 * Pairs an integer id with a list of user profile items whose getter never returns null.
 */
package com.ralrofen.sociality.lib.bean.Letsmeet;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetGameListBean {

	private int hst_id;
	private List<UserProfileItemBean> res;

	public int getHst_id() {
		return hst_id;
	}

	public void setHst_id(int hst_id) {
		this.hst_id = hst_id;
	}

	public List<UserProfileItemBean> getRes() {
		// Creates and keeps an empty list on first read when none is set, so items added through
		// the returned list stay in this bean.
		if (res == null) {
			res = new ArrayList<UserProfileItemBean>();
		}
		return res;
	}

	public void setRes(List<UserProfileItemBean> res) {
		this.res = res;
	}

}
