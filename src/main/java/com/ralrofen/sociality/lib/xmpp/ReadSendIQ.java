package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Read receipt for one server message id:
 * &lt;iq type="set" from="..."&gt;&lt;read xmlns="urn:xmpp:archive" messageid="..."/&gt;&lt;/iq&gt;.
 */
public class ReadSendIQ extends IQ {
    public static String ElementName = "read";
    public static String NameSpace = "urn:xmpp:archive";
    private String messageID = "";

    public ReadSendIQ() {
        setType(IQ.Type.SET);
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    @Override
    public String getChildElementXML() {
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\" messageid=\""
                + StringUtils.escapeForXML(messageID) + "\"/>";
    }
}
