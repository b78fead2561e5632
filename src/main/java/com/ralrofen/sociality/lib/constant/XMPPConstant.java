/*
 * Declares two XMPP string constants; interface fields are implicitly public, static and final.
 */
package com.ralrofen.sociality.lib.constant;

public interface XMPPConstant {

    String live_support = "live support";
    String support = "support";
}
