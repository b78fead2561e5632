package com.ralrofen.sociality.lib.event;

// 取消From All Dialog提示
public class CancelHideFromAllDialogEvent implements BaseEvent {

}
