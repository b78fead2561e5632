/*
 * Holds the current user's ID in one volatile static field, null until set.
 */
package com.ralrofen.sociality.lib.xmpp;

public class XMPPState {
	private static volatile Integer currentUserID = null;
	
	public static Integer getCurrentUserID() {
		return currentUserID;
	}

	public static void setCurrentUserID(Integer currentUserID) {
		XMPPState.currentUserID = currentUserID;
	}

	
}
