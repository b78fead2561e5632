/*
 * Holds two lists of user profile items under the names un_see and had_see. Both lists start out
 * empty, so the getters return a non-null list unless a caller passes null to a setter.
 */
package com.ralrofen.sociality.lib.bean.connection;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class VisitorBean {
	/**
	 * Starts as an empty ArrayList rather than null, so callers can add to or loop over it without
	 * a null check.
	 */
	private List<UserProfileItemBean> un_see = new ArrayList<UserProfileItemBean>();
	private List<UserProfileItemBean> had_see = new ArrayList<UserProfileItemBean>();
	
	public List<UserProfileItemBean> getUn_see() {
		return un_see;
	}
	public void setUn_see(List<UserProfileItemBean> un_see) {
		this.un_see = un_see;
	}
	public List<UserProfileItemBean> getHad_see() {
		return had_see;
	}
	public void setHad_see(List<UserProfileItemBean> had_see) {
		this.had_see = had_see;
	}
}
