/*
 * Holds the extra keys read from push intents and the numeric message types; types arrive as
 * strings in the intent and are compared against these ints as text.
 */
package com.ralrofen.sociality.lib.google.gcm;

/**
 * Message Constant 保存消息常量
 */
public class GCMMessageConstant {
    public static final String MESSAGE_USER_ID = "sender";
    public static final String MESSAGE_TYPE = "type";
    public static final String MATCH_ID = "match_id";
    public static final String BUNDLE_EXTRA = "bundle_extra";
    public static final int MESSAGE_TYPE_WINK = 1;  // wink message
    public static final int MESSAGE_TYPE_MESSAGE = 2; //message
    public static final int MESSAGE_TYPE_FAVORITE = 3;
    public static final int MESSAGE_TYPE_VISITOR = 4;
    public static final int MESSAGE_TYPE_PRIVACY5 = 5;
    public static final int MESSAGE_TYPE_PRIVACY6 = 6;
    public static final int MESSAGE_TYPE_LETSMEET = 7;
    public static final int MESSAGE_TYPE_null = -1;
}
