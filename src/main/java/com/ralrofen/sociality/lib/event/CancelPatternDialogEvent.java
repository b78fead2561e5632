package com.ralrofen.sociality.lib.event;

// 取消Pattern Dialog提示
public class CancelPatternDialogEvent implements BaseEvent {

}
