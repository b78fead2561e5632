/*
 * Carries one history time value as an unparsed string.
 */
package com.ralrofen.sociality.lib.bean.message;

public class ChatroomHistoryTimeBean {
	
	private String historyTime;
	
	public String getHistoryTime() {
		return historyTime;
	}
	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}
}
