/*
 * A Serializable set of four integer counts, all starting at 0; unlike RedPointBean,
 * new_blog_comment_count here is an int.
 */
package com.ralrofen.sociality.lib.bean;

import java.io.Serializable;

public class SimpleRedPointBean implements Serializable{

    public int new_meet_count = 0; // let's meet
    public int new_blog_comment_count = 0; // blog
    public int message_count = 0; // message

    public int new_activity_notification = 0; // activity
}
