/*
 * Carries a result code and a content string; results defaults to 0 and content to null until set.
 */
package com.ralrofen.sociality.lib.bean.profile;

public class WinkBean{
	private String content;
	private int results;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getResults() {
		return results;
	}
	public void setResults(int results) {
		this.results = results;
	}
	
}
