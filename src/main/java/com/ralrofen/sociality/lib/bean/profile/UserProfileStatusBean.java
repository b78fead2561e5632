/*
 * Holds the status flags for a profile, such as block, favorite, wink, income check, reply
 * permission and private album request state. Every flag except can_reply is a string returned as
 * stored, so callers compare text values rather than booleans. Only isGolden derives anything.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

public class UserProfileStatusBean implements Serializable {
	private String isBlocked;
	private String isGuest; //1 means normal user else is golden user
	private String isFavorite;
	private String income_verify;
	private String isOpenProfile;
	private String isWinked;
	/**
	 * Boxed Integer, so it can be null; unboxing a null value into an int throws
	 * NullPointerException.
	 */
	private Integer can_reply;
	private String mutually_like;
	private String requsted_private_album;
	private String requested_private_album_approved;

	public String getMutually_like() {
		return mutually_like;
	}
	public void setMutually_like(String mutually_like) {
		this.mutually_like = mutually_like;
	}
	public String getRequsted_private_album() {
		return requsted_private_album;
	}
	public void setRequsted_private_album(String requsted_private_album) {
		this.requsted_private_album = requsted_private_album;
	}
	public String getRequested_private_album_approved() {
		return requested_private_album_approved;
	}
	public void setRequested_private_album_approved(
			String requested_private_album_approved) {
		this.requested_private_album_approved = requested_private_album_approved;
	}
	public String getIsBlocked() {
		return isBlocked;
	}
	public void setIsBlocked(String isBlocked) {
		this.isBlocked = isBlocked;
	}
	public String getIncome_verify() {
		return income_verify;
	}
	public void setIncome_verify(String income_verify) {
		this.income_verify = income_verify;
	}
	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;

	}
	public String getIsGuest() {
		return isGuest;
	}
	public void setIsGuest(String isGuest) {
		this.isGuest = isGuest;
	}
	public Integer getCan_reply() {
		return can_reply;
	}
	public void setCan_reply(Integer can_reply) {
		this.can_reply = can_reply;
	}
	/**
	 * Returns true for every value except "1", including null and the empty string, so a status
	 * whose isGuest was never set reads as golden. UserProfileItemBean.isGolden returns false for
	 * null instead.
	 */
	public boolean isGolden(){
		return !"1".equals(getIsGuest()) ? true : false;
	}

	public String getIsOpenProfile() {
		return isOpenProfile;
	}
	public void setIsOpenProfile(String isOpenProfile) {
		this.isOpenProfile = isOpenProfile;
	}
	public String getIsWinked() {
		return isWinked;
	}
	public void setIsWinked(String isWinked) {
		this.isWinked = isWinked;
	}


}
