package com.ralrofen.sociality.lib.event;

//更新我跟人头像
public class UpdateAvatarEvent implements BaseEvent {
}
