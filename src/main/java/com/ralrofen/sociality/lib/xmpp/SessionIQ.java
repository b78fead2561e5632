package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * Opens the IM session right after login:
 * &lt;iq type="set" from="..."&gt;&lt;session xmlns="urn:ietf:params:xml:ns:xmpp-session"/&gt;&lt;/iq&gt;.
 */
public class SessionIQ extends IQ {
    public static String ElementName = "session";
    public static String NameSpace = "urn:ietf:params:xml:ns:xmpp-session";

    public SessionIQ() {
        setType(IQ.Type.SET);
    }

    @Override
    public String getChildElementXML() {
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\"/>";
    }
}
