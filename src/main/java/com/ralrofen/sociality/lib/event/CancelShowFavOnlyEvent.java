package com.ralrofen.sociality.lib.event;

// 取消Select Favorite Tab
public class CancelShowFavOnlyEvent implements BaseEvent {
}
