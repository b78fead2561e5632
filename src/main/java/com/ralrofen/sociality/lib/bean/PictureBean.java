/*
 * A holder for one photo as the server or a local pick describes it. It is Serializable, so it can
 * travel in Intents and Bundles and inside the Serializable UserBean.
 */
package com.ralrofen.sociality.lib.bean;

import java.io.Serializable;

/**
 * One photo: picture is the full image URL, icon the thumbnail URL, ix/iy its size; from_local is
 * 1 for a photo picked on the device that is not uploaded yet.
 */
public class PictureBean implements Serializable {
    private String picture;
    private String icon;
    private String item_id;
    private String desc;
    /**
     * These int sizes default to 0 when the reply omits them, so a 0 can also mean the size is
     * unknown.
     */
    private int ix;
    private int iy;
    /**
     * Defaults to 0, so a bean parsed from a server reply counts as uploaded unless this is set.
     */
    private int from_local;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public int getFrom_local() {
        return from_local;
    }

    public void setFrom_local(int from_local) {
        this.from_local = from_local;
    }
}
