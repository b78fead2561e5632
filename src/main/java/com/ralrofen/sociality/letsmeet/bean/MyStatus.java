/*
 * Plain holder of a cooling flag, a remaining time and an integer type.
 */
package com.ralrofen.sociality.letsmeet.bean;

public class MyStatus {
	public boolean isCooling = false;
	public long remainTime = 0;
	public int type = 0;
}
