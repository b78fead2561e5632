package com.ralrofen.sociality.lib.event;

// 撤销事件
public class LetsMeetUndoEvent {
}
