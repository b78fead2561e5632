/*
 * Holds the same count fields as NewInfoBean plus new_activity_notification, as public fields with
 * no listeners; the string counts start at "0" and each Count starts null.
 */
package com.ralrofen.sociality.lib.bean;

public class RedPointBean {

    public String requested_private_album_count = "0";
    public String private_album_request_num = "0";
    public Count viewed_count;
    public Count interested_count;

    public String new_blog_comment_count;
    public int new_meet_count;
    public int message_count;
    public int new_activity_notification;

    public class Count {
        public int total;
        public int new_count;
    }

}
