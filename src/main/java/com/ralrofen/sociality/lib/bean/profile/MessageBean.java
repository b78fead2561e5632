/*
 * Maps one chat message to the MessageBean table and tells a list adapter which row layout a
 * message needs. Columns hold the message text, type, direction, read and send state, and a
 * foreign link to its sender through userid. getDataType picks the layout code from the direction
 * flag, the type string and the body content, and getType's null-to-CHAT default feeds into that
 * choice. Several getters return a fallback value or build a default object, so callers seldom see
 * null.
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.am.pullview.adapter.AdapterModel;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.MixNoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.ralrofen.sociality.lib.utils.MessageUtils;
import com.ralrofen.sociality.lib.xmpp.MessageTypePackExtension.TYPE;

@Table(name = "MessageBean")
public class MessageBean implements AdapterModel {
	/**
	 * Values for fromMe: any nonzero value counts as sent by this side, in getIsFromMe and
	 * isFromeMeBoolean.
	 */
	public static final int FROMETRUE = 1;
	public static final int FROMEFALSE = 0;
	/**
	 * UNREAD is 0, which is the default int value, so a message counts as unread until it is set
	 * to READ.
	 */
	public static final int UNREAD = 0;
	public static final int READ = 1;
	/**
	 * Negative codes, kept apart from the 0/1 flags above.
	 */
	public static final int SENDSUCCESS = -1;
	public static final int SENDFAIL = -2;
	public static final int MYBLOCK = -3;
	public static final int MYHIDE = -4;
	public static final int HIDEFROMIT = -5;
	public static final int DRAFT = -6;

	@Column(column = "msgid")
	String msgid;
	/**
	 * messageid is the primary key, so two rows with the same messageid are treated as the same
	 * message.
	 */
	@Id
	@Column(column = "messageid")
	String messageid;
	@Column(column = "fromMe")
	int fromMe;
	@Column(column = "type")
	String type;
	/**
	 * Joins to MessageUser through the userid column.
	 */
	@Foreign(column = "userid", foreign = "userid")
	private MessageUser messageUser;
	@Column(column = "body")
	String body;
	@Column(column = "time")
	String time;
	@Column(column = "link")
	String link;
	@Column(column = "unread")
	int unread;
	@Column(column = "errMsg")
	String errMsg;
	@Column(column = "sendState")
	int sendState;
	@Column(column = "isShow")
	int isShow;
	@Column(column = "appmessageid")
	String appmessageid;
	@Column(column = "receiverid")
	String receiverid;
	@Column(column = "request_album_status")
	String requestAlbumStatus;

	/**
	 * The xutils variant in use defines this annotation; its effect depends on that library.
	 */
	@MixNoIncrement
	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMessageid() {
		// Stores "" in the field as well, so once read the id stays non-null.
		if (messageid == null)
			messageid = "";
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	/**
	 * Returns the raw int flag, unlike getIsFromMe, which returns a boolean.
	 */
	public int isFromMe() {
		return fromMe;
	}

	public boolean isFromeMeBoolean() {
		return fromMe != 0;
	}

	public boolean getIsFromMe() {
		return fromMe != 0;
	}

	public String getType() {
		// A null type reads as CHAT. A received message with no type therefore goes down the chat
		// branch of getDataType.
		return type == null ? TYPE.CHAT.toString() : type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getAppmessageid() {
		return appmessageid;
	}

	public void setAppmessageid(String appmessageid) {
		this.appmessageid = appmessageid;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int IsShow) {
		this.isShow = IsShow;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getReceiverid() {
		return receiverid;
	}

	public void setReceiverid(String receiverid) {
		this.receiverid = receiverid;
	}

	public MessageUser getMessageUser() {
		if (messageUser == null)
			messageUser = new MessageUser();
		return messageUser;
	}

	public void setMessageUser(MessageUser messageUser) {
		this.messageUser = messageUser;
	}

	public int getFromMe() {
		return fromMe;
	}

	public void setFromMe(int fromMe) {
		this.fromMe = fromMe;
	}

	public String getRequestAlbumStatus() {
		return requestAlbumStatus;
	}

	public void setRequestAlbumStatus(String requestAlbumStatus) {
		this.requestAlbumStatus = requestAlbumStatus;
	}

	@Override
	public int getDataTypeCount() {
		// getDataType returns every value from 0 to 13, so this count of 14 covers them all.
		return 14;
	}

	@Override
	public Object getDataType() {
		// Outgoing messages check the type first (WINK, then EMAIL, then MATCH_SUCCESS). Any other
		// type, CHAT included, is then sorted by body content, with an image tested before HTML,
		// so a body that passes both checks counts as an image. Example: fromMe=1, type null, so
		// getType gives CHAT, which matches none of the three types; an image body then returns 8.
		if (getIsFromMe()) {
			if (TYPE.WINK.toString().equals(getType())) { // WINK_SEND
				return 4;
			} else if (getType().equals(TYPE.EMAIL.toString())) { // MESSAGE_SEND
				return 13;
			}else if (getType().equals(TYPE.MATCH_SUCCESS.toString())) {// MATCH_SEND
				return 12;
			} else if (MessageUtils.isMessageImg(getBody())) {
				return 8; // MESSAGE_SEND_IMG
			} else if (MessageUtils.isMessageHtml(getBody())) {
				return 9; // MESSAGE_SEND_HTML

			} else {
				return 0; // MESSAGE_SEND_TXT
			}
		} else {
			// Incoming messages check the type in the order EMAIL, WINK, CHAT or SYSINFO,
			// ALBUM_REQUEST, ALBUM_ACCEPT, MATCH_SUCCESS. Only CHAT and SYSINFO look at the body.
			// Any other type string falls through to 5. MATCH_SUCCESS returns 12 in both
			// directions.
			if (getType().equals(TYPE.EMAIL.toString())) {
				return 2; // RECEIVE_MESSAGE
			} else if (getType().equals(TYPE.WINK.toString())) {
				return 3; // RECEIVE_WINK
			} else if (getType().equals(TYPE.CHAT.toString())
					|| getType().equals(TYPE.SYSINFO.toString())) {
				if (MessageUtils.isMessageImg(getBody())) {
					return 6; // CHAT_SEND_IMG
				} else if (MessageUtils.isMessageHtml(getBody())) {
					return 7; // CHAT_SEND_HTML
				} else {
					return 1; // CHAT_SEND_TXT
				}
			} else if (getType()
					.equals(TYPE.ALBUM_REQUEST.toString())) {
				return 10; // REQUEST_ALBUM
			} else if (getType()
					.equals(TYPE.ALBUM_ACCEPT.toString())) {
				return 11; // ACCEPT_ALBUM
			}
			else if (getType()
					.equals(TYPE.MATCH_SUCCESS.toString())) {
				return 12; // MATCH_SUCCESS
			}else { // UNKOWN_MESSAGE
				return 5;
			}
		}
	}
}
