/*
 * Wraps a single PictureBean, which stays null until setPicture is called.
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.bean.PictureBean;

public class MyProfilePictureBean {

	private PictureBean picture;

	public PictureBean getPicture() {
		return picture;
	}

	public void setPicture(PictureBean picture) {
		this.picture = picture;
	}
	
}
