/*
 * Tells a request apart from a response carrying red point counts, and also holds two per-section
 * counts.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.RedPointBean;

/**
 * 红点数量事件
 *
 */

public class RedPointServiceEvent implements BaseEvent {
    public static final int RED_POINT_REQUEST = 0; // 请求
    public static final int RED_POINT_RESPONSE = 1; // 返回数据
    /**
     * A new instance is a response unless the sender sets it to RED_POINT_REQUEST.
     */
    public int type = RED_POINT_RESPONSE;
    public RedPointBean redPointBean = null; // 红点数量数据

    /**
     * Both counts default to -1 until a sender assigns them.
     */
    public int LetsmeetPoint = -1;
    public int messagePoint = -1;
}
