/*
 * Wraps a single PictureBean in a picture property with a plain getter and setter.
 */
package com.ralrofen.sociality.lib.bean;

public class PicturesBean {
    private PictureBean picture;

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }
}
