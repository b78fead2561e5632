/*
 * Serializable holder for a version string and a list of user profile items, both null until set.
 */
package com.ralrofen.sociality.lib.bean.Letsmeet;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

import java.io.Serializable;
import java.util.List;

public class MatchBean implements Serializable {

	private static final long serialVersionUID = -7918511716456679914L;

	private String api_ver;
	private List<UserProfileItemBean> matched_list;

	public MatchBean() {
	}

	public String getApi_ver() {
		return api_ver;
	}

	public void setApi_ver(String api_ver) {
		this.api_ver = api_ver;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this bean.
	 */
	public List<UserProfileItemBean> getMatched_list() {
		return matched_list;
	}

	public void setMatched_list(List<UserProfileItemBean> matched_list) {
		this.matched_list = matched_list;
	}
}
