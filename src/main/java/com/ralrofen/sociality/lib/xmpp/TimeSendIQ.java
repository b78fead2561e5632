package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the server for its time: &lt;iq type="get"&gt;&lt;time xmlns="urn:xmpp:time"/&gt;&lt;/iq&gt;.
 * The reply is parsed by TimeProvider into a TimeIQ.
 */
public class TimeSendIQ extends IQ {

    @Override
    public String getChildElementXML() {
        return "<" + TimeIQ.ElementName + " xmlns=\"" + TimeIQ.NameSpace + "\"/>";
    }

}
