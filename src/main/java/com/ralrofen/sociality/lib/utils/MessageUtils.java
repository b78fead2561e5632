/*
 * Classifies a message body by its leading characters: a body starting with "<" counts as HTML,
 * and one starting with "<img" counts as an image. The MessageBean overloads return false for a
 * null bean and otherwise check its body.
 */
package com.ralrofen.sociality.lib.utils;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;

public class MessageUtils {
    /**
     * 判断消息内容是否是图片
     *
     * @param messageBean
     * @return
     */
    public static boolean isMessageImg(MessageBean messageBean) {
        if (messageBean == null) {
            return false;
        }
        String body = messageBean.getBody();
        return isMessageImg(body);
    }

    public static boolean isMessageImg(String body) {
        if (body != null && body.length() > 0) {
            // The length > 3 test guards substring(0, 4). For example, "<im" returns false, while
            // "<img src" returns true. The match is case-sensitive, so "<IMG" is false.
            if (body.substring(0, 1).equals("<") && body.length() > 3 && body.substring(0, 4).equals("<img")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断消息内容是否是HTML
     *
     * @param messageBean
     * @return
     */
    public static boolean isMessageHtml(MessageBean messageBean) {
        if (messageBean == null) {
            return false;
        }
        String body = messageBean.getBody();
        return isMessageHtml(body);
    }

    public static boolean isMessageHtml(String body) {
        if (body != null && body.length() > 0) {
            // Any body starting with "<" passes, so every image body is also HTML. Callers that
            // must tell the two apart need to test isMessageImg first.
            if (body.substring(0, 1).equals("<")) {
                return true;
            }
        }
        return false;
    }
}
