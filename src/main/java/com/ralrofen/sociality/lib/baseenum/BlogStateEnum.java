/*
 * Lists the blog-list filter states, each holding an integer code that toString returns as a
 * decimal string, so Recommend prints "1".
 */
package com.ralrofen.sociality.lib.baseenum;

/**
 * 博客列表状态
 */
public enum BlogStateEnum {


    // all
    All(0),
    // recommend
    Recommend(1);

    private int nCode;

    BlogStateEnum(int _nCode) {
        this.nCode = _nCode;
    }

    @Override
    public String toString() {
        return String.valueOf(this.nCode);
    }
}
