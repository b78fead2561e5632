/*
 * Holds net_worth and income as strings, null until set and returned unchanged without numeric
 * parsing.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

public class UserProfileWorthBean implements Serializable {
	private String net_worth;
	private String income;
	public String getNet_worth() {
		return net_worth;
	}
	public void setNet_worth(String net_worth) {
		this.net_worth = net_worth;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	
}
