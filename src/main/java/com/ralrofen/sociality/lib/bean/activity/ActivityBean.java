/*
 * Serializable wrapper around a list of activity items, which stays null until setRes supplies
 * one.
 */
package com.ralrofen.sociality.lib.bean.activity;

import java.io.Serializable;
import java.util.List;

public class ActivityBean implements Serializable {
	private static final long serialVersionUID = 8855301832072281229L;
	private List<ActivityItemBean> res;

	public List<ActivityItemBean> getRes() {
		return res;
	}

	public void setRes(List<ActivityItemBean> res) {
		this.res = res;
	}

}
