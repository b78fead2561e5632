/*
 * Requests contacts from the archive namespace starting at a given message id. toXML writes the
 * whole IQ by hand, with the fixed id contact and recent set to 1.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class ContactSendIQ extends IQ {
	public static String ElementName = "contact";
	public static String NameSpace = "urn:xmpp:archive";
	public static String fromIndex = "fromIndex";
	private String messageid;
	public static String ID = "contact";

	public ContactSendIQ(String messageid) {
		this.messageid = messageid;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<iq type=\"get\" id=\"contact\">");
		sb.append("<" + ElementName + " xmlns=\"" + NameSpace + "\"");
		sb.append(" " + ContactSendIQ.fromIndex + "=\"" + messageid + "\"");
		sb.append(" recent=\"1\"/>");
		sb.append("</iq>");
		return sb.toString();
	}

	@Override
	public String getChildElementXML() {
		// Returns empty because toXML writes the child element itself.
		return "";
	}

	@Override
	public String getPacketID() {
		return ID;
	}

}
