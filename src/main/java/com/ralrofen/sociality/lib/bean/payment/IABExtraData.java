/*
 * Public mutable fields whose defaults act as "not set" markers: null name, zero price, index -1.
 */
package com.ralrofen.sociality.lib.bean.payment;

public class IABExtraData {
	
	public String username = null;
	public float price = 0.0f;
	public int index = -1;
}
