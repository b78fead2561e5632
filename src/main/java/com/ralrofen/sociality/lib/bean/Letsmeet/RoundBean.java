/*
 * Mutable state of one ring: its alpha, from 255 (fully opaque) down to 0, and its radius, which
 * starts at 0.
 */
package com.ralrofen.sociality.lib.bean.Letsmeet;

/**
 * One ring of the Lets Meet waves animation; a new ring starts opaque at the centre.
 */
public class RoundBean {
    private int alpha = 255;
    private int radius;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
