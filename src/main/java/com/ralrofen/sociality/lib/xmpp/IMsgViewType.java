package com.ralrofen.sociality.lib.xmpp;

/**
 * 消息视图的类型
 */
public interface IMsgViewType {
	/**
	 * 接收文字
	 */
	public static final int MESSAGE_REV_CHAT = 0x01;
	/**
	 * 接收邮件
	 */
	public static final int MESSAGE_REV_MAIL = 0x02;
	/**
	 * 本人已发送
	 */
	public static final int MESSAGE_SENT = 0x00;
	/**
	 * 接收眨眼
	 */
	public static final int MESSAGE_REV_WINK = 0x03;
	/**
	 * 本人发送眨眼
	 */
	public static final int MESSAGE_ME_SENT_WINK = 0x04;
	/**
	 * 接受未知的消息类型
	 */
	public static final int MESSAGE_UNKNOWTYPE = 0x05;
	/**
	 * 接收到匹配成功的消息
	 */
	public static final int MESSAGE_MATCH_SUCCESS = 0x0c;
	/**
	 * 本人发送图片
	 * */
	public static final int MESSAGE_SENT_IMAGE = 0x08;
	/**
	 * 本人发送链接
	 * */
	public static final int MESSAGE_SENT_HTML = 0x09;
	/**
	 * 对方发送的图片
	 * */
	public static final int MESSAGE_REV_IMAGE = 0x06;
	/**
	 * 对方发送的链接
	 * */
	public static final int MESSAGE_REV_HTML = 0x07;
	/**
	 *群聊信息
	 */
	public static final int CHATROOM_LOCAL_INFO = 0x02;
	/**
	 * 群聊消息，对方发送的图片
	 */
	public static final int CHATROOM_REV_IMAGE = 0x03;
	/**
	 * 群聊消息，对方发送的链接
	 */
	public static final int CHATROOM_REV_HTML = 0x04;
	/**
	 * 群聊消息，本人发送的图片
	 */
	public static final int CHATROOM_SENT_IMAGE = 0x05;
	/**
	 * 群聊消息，本人发送的链接
	 */
	public static final int CHATROOM_SENT_HTML = 0x06;

	/**
	 * 接收到对方的相册访问请求
	 */
	public static final int MESSAGE_REV_REQUEST_ALBUM = 0x0a;
	/**
	 * 接收到对方的同意开放相册访问请求的消息
	 */
	public static final int MESSAGE_REV_ACCEPT_ALBUM = 0x0b;
	/**
	 * 点击审查查看对方的私信
	 */
	public static final int MESSAGE_SEND_MAIL = 0x0d;
	/**
	 * 点击同意开放相册查看
	 */
	public static final int MESSAGE_SENT_ACCEPT_ALBUM = 0x0e;
}
