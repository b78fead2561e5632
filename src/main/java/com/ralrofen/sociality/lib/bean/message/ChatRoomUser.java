/*
 * Reuses every MessageUser column under a separate table named ChatRoomUser, so its rows stay
 * apart from MessageUser rows.
 */
package com.ralrofen.sociality.lib.bean.message;

import com.lidroid.xutils.db.annotation.Table;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;

@Table(name = "ChatRoomUser")
public class ChatRoomUser extends MessageUser {
}
