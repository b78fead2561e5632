// Points the app at the stand-ins of its servers (backend over HTTP, XMPP, Facebook) on this machine.
package com.cylatro.standin;

import com.ralrofen.sociality.lib.constant.HttpConstant;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;

/**
 * Starts the stand-ins and points the app's settings at them; call after the application's
 * onCreate, which sets the code's own addresses.
 */
public class StandIns {

    public static Backend start() {
        Backend backend = Backend.start();
        backend.reset();
        HttpConstant.BASE_URL = backend.baseUrl();
        XmppServer xmpp = XmppServer.start();
        xmpp.reset();
        XMPPManager.HOST = xmpp.host();
        XMPPManager.PORT = xmpp.port();
        XMPPManager.SERVICE_NAME = XmppServer.DOMAIN;
        XMPPManager.JID = "@" + XmppServer.DOMAIN;
        FacebookStandIn.start().reset();
        return backend;
    }
}
