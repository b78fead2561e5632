package com.ralrofen.sociality.lib.event;

// 取消Living With Dialog提示
public class CancelLivingWithDialogEvent implements BaseEvent {

}
