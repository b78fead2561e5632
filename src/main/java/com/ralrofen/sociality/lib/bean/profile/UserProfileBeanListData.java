/*
 * Wraps a list of profile items in data; the list is null until setData is called.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.util.ArrayList;

public class UserProfileBeanListData {
	ArrayList<UserProfileItemBean> data;

	public ArrayList<UserProfileItemBean> getData() {
		return data;
	}

	public void setData(ArrayList<UserProfileItemBean> data) {
		this.data = data;
	}
	
	
}
