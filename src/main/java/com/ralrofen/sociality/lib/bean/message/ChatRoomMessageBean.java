/*
 * Maps a message row to its own table, named ChatRoomMessageBean, and inherits every column of
 * MessageBean. It adds a second foreign link on the same userid column, which points at
 * ChatRoomUser.
 */
package com.ralrofen.sociality.lib.bean.message;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;

@Table(name = "ChatRoomMessageBean")
public class ChatRoomMessageBean extends MessageBean{

	/**
	 * This link reads the same userid column as the inherited messageUser, so both objects resolve
	 * from one stored id.
	 */
	@Foreign(column = "userid" , foreign = "userid")
	private ChatRoomUser chatRoomUser;
	
	public ChatRoomUser getChatRoomUser() {
		// Creates an empty ChatRoomUser on first access, so this getter never returns null.
		if(chatRoomUser == null)
			chatRoomUser = new ChatRoomUser();
		return chatRoomUser;
	}

	public void setChatRoomUser(ChatRoomUser chatRoomUser) {
		this.chatRoomUser = chatRoomUser;
	}
	
	
}
