/*
 * Maps a chat partner to the MessageUser table and gives quick checks on that partner's messages.
 * userid is the primary key, and the same value links MessageBean rows to this user.
 * checkUnReadMessage builds a lazy finder over MessageBean rows when none was injected, then reads
 * the first row it returns. getUnReadNum asks DBDao for a count. Location, profile, last-message
 * and block or hide flags are plain mutable fields that the database or callers fill.
 */
package com.ralrofen.sociality.lib.bean.profile;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.lidroid.xutils.exception.DbException;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.db.DBDao;

import java.io.Serializable;

@Table(name = "MessageUser")
public class MessageUser implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable when fields change in a
	 * compatible way.
	 */
	private static final long serialVersionUID = 6434511877030273439L;
	@Column(column = "city")
	String city;
	@Column(column = "state")
	String state;
	@Column(column = "country")
	String country;
	@Column(column = "username")
	String username;
	@Column(column = "gender")
	String gender;
	@Column(column = "photo")
	String photo;
	@Column(column = "age")
	String age;
	@Column(column = "body")
	String body;
	@Column(column = "time")
	String time;
	
	@Column(column = "approved")
	int approved;
	@Column(column = "iswinked")
	int iswinked;
	/**
	 * Stored as a string, unlike the int fromMe flag in MessageBean.
	 */
	@Column(column = "is_from_me")
	String is_from_me;
	@Column(column = "message_type")
	String message_type;
	@Column(column = "reject")
	int reject;
	
	
	int block = 0;
	String block_by_me;
	String hide_by_me;
	
	String hide_from_me;
	/**
	 * A boxed Integer, so null can mean "not provided", apart from 0.
	 */
	Integer can_reply;

	long fetchTime;
	@Transient
	String message_fromme;
	
	@Id
	@NoAutoIncrement
	int userid;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setUserid(String userid) {
		// A null string becomes -1. A non-numeric string throws NumberFormatException from
		// Integer.parseInt.
		this.userid = Integer.parseInt(userid == null ? "-1" : userid);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public FinderLazyLoader<MessageBean> getListMessageBean() {
		return listMessageBean;
	}

	public void setListMessageBean(
			FinderLazyLoader<MessageBean> listMessageBean) {
		this.listMessageBean = listMessageBean;
	}

	/**
	 * Finds MessageBean rows whose userid equals this user's userid, ordered by id as
	 * descTargetColumn states. The reflection lookup in checkUnReadMessage finds this finder by
	 * the field name "listMessageBean", so renaming the field breaks that lookup.
	 */
	@Finder(valueColumn = "userid", targetColumn = "userid", descTargetColumn = "id")
	FinderLazyLoader<MessageBean> listMessageBean;

	/**
	 * 有未读消息
	 */
	public boolean checkUnReadMessage() {
		// When no finder was injected, builds one from the table metadata of MessageUser, created
		// against the application context. The finder is keyed by the current userid, so userid
		// must be set first.
		if (listMessageBean == null) {
			com.lidroid.xutils.db.table.Table table = com.lidroid.xutils.db.table.Table
					.get(DbUtils.create(BaseApplication.getInstance()),
							MessageUser.class);
			listMessageBean = new FinderLazyLoader<MessageBean>(
					table.finderMap.get("listMessageBean"), getUserid());
		}
		if (listMessageBean == null) {
			return false;
		}
		try {
			// Returns true only when the first row the finder gives has unread equal to UNREAD
			// (0). An empty result and a DbException both fall through to false.
			if (listMessageBean.getFirstFromDb() != null) {
				if (listMessageBean.getFirstFromDb().getUnread() == MessageBean.UNREAD) {
					return true;
				} else {
					return false;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 未读消息条数
	 */
	public int getUnReadNum(Context context) {
		int num = 0;
		// Opens a new DBDao on each call and counts unread messages for this userid. The result
		// depends only on the stored rows, not on listMessageBean.
		DBDao dbDao = new DBDao(context);
		num = dbDao.queryUserAllUnreadNum(userid);
		return num;
	}
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getBlock() {
		return block;
	}

	public void setBlock(int block) {
		this.block = block;
	}

	public String getBlock_by_me() {
		return block_by_me;
	}

	public void setBlock_by_me(String block_by_me) {
		this.block_by_me = block_by_me;
	}

	public String getHide_by_me() {
		return hide_by_me;
	}

	public void setHide_by_me(String hide_by_me) {
		this.hide_by_me = hide_by_me;
	}

	public String getMessage_fromme() {
		return message_fromme;
	}

	public void setMessage_fromme(String message_fromme) {
		this.message_fromme = message_fromme;
	}

	public String getHide_from_me() {
		return hide_from_me;
	}

	public void setHide_from_me(String hide_from_me) {
		this.hide_from_me = hide_from_me;
	}

	public long getFetchTime() {
		return fetchTime;
	}

	public void setFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public Integer getCan_reply() {
		return can_reply;
	}

	public void setCan_reply(Integer can_reply) {
		this.can_reply = can_reply;
	}

	public int getApproved() {
		return approved;
	}

	public void setApproved(int approved) {
		this.approved = approved;
	}

	public int getReject() {
		return reject;
	}

	public void setReject(int reject) {
		this.reject = reject;
	}

	public String getIs_from_me() {
		return is_from_me;
	}

	public void setIs_from_me(String is_from_me) {
		this.is_from_me = is_from_me;
	}

	public int getIswinked() {
		return iswinked;
	}

	public void setIswinked(int iswinked) {
		this.iswinked = iswinked;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

}
