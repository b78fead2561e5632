/*
 * Holds a favorites list as a list of user profile items. The list stays null until setRes is
 * called.
 */
package com.ralrofen.sociality.lib.bean.connection;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class FavoriteBean {
	
	private List<UserProfileItemBean> res;

	public List<UserProfileItemBean> getRes() {
		return res;
	}

	public void setRes(List<UserProfileItemBean> res) {
		this.res = res;
	}
}
