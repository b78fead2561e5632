/*
 * Holds notification counters. Two of them are Count pairs of new and total values, and the rest
 * are plain numbers, one stored as a string. The private-album request count can be decremented in
 * place, and its getter clamps the result to zero or more. All fields are public, so direct reads
 * bypass that clamp.
 */
package com.ralrofen.sociality.lib.bean.profile;

// 通知
public class NoticeBean {
	
	/**
	 * A non-static inner class, so creating a Count in code needs an enclosing NoticeBean
	 * instance, as in notice.new Count().
	 */
	public class Count {
		private int new_count;
		private int total;
		
		public int getNew_count() {
			return new_count;
		}
		public void setNew_count(int new_count) {
			this.new_count = new_count;
		}
		
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
	}
	
	public int requested_private_album_count;
	/**
	 * Decrements with no lower bound. Starting from 0, one call leaves -1 in the field, and
	 * getRequested_private_album_count still reports 0.
	 */
	public void reducePrivateAlbumCount(){
		requested_private_album_count--;
	}
	public int getRequested_private_album_count() {
		// Values below 1 read as 0. Example: a stored -2 returns 0, while 3 returns 3.
		if(requested_private_album_count<1){
			return 0;
		}
		return requested_private_album_count;
	}
	public void setRequested_private_album_count(int requested_private_album_count) {
		this.requested_private_album_count = requested_private_album_count;
	}

	public Count interested_count;
	public Count viewed_count;
	public int new_meet_count;
	/**
	 * Stored as a String, unlike the int counters, so callers must parse it before doing
	 * arithmetic.
	 */
	public String new_blog_comment_count;
	public int message_count;
	
	public Count getInterested_count() {
		return interested_count;
	}
	public void setInterested_count(Count interested_count) {
		this.interested_count = interested_count;
	}
	public Count getViewed_count() {
		return viewed_count;
	}
	public void setViewed_count(Count viewed_count) {
		this.viewed_count = viewed_count;
	}
	public int getNew_meet_count() {
		return new_meet_count;
	}
	public void setNew_meet_count(int new_meet_count) {
		this.new_meet_count = new_meet_count;
	}
	public String getNew_blog_comment_count() {
		return new_blog_comment_count;
	}
	public void setNew_blog_comment_count(String new_blog_comment_count) {
		this.new_blog_comment_count = new_blog_comment_count;
	}
	public int getMessage_count() {
		return message_count;
	}
	public void setMessage_count(int message_count) {
		this.message_count = message_count;
	}
	
}
