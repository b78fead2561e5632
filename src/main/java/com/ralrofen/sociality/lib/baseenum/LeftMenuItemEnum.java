/*
 * Enumerates the left navigation menu entries, including blog sub-entries and NONE for when no
 * entry applies; the constants carry no fields, so only their names and declaration order set them
 * apart.
 */
package com.ralrofen.sociality.lib.baseenum;

public enum LeftMenuItemEnum {

    // user profile
    MY_PROFILE,
    // setting
    SETTING,
    // upgrade
    UPGRADE,
    // activity
    ACTIVITY,
    // connection
    CONNECTION,
    // lets meet
    LET_MEET,
    // lets meet match
    LET_MEET_MATCH,
    // match
    MATCH,
    // message
    MESSAGE,
    // chat room
    CHAT_ROOM,
    // blog
    BLOG,
    // blog all
    BLOG_ALL,
    // blog recommended
    BLOG_RECOMMEND,
    // blog my blog
    BLOG_MY_BLOG,
    // blog comments
    BLOG_COMMENTS,
    // feedback
    FEEDBACK,
    // no menu
    NONE
}
