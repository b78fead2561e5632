/*
 * Holds a message id for a messageid element in the chat:extend:id namespace and writes it back as
 * that element's text. MessageIDProvider sets the value; if it never does, toXML prints null as
 * the text.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

public class MessageIDExtension implements PacketExtension {
	// <messageid xmlns="chat:extend:id">2313123</messageid>

	public static String ElementName = "messageid";

	public static String NameSpace = "chat:extend:id";

	private String value;

	@Override
	public String getElementName() {

		return ElementName;

	}

	@Override
	public String getNamespace() {
		return NameSpace;
	}

	@Override
	public String toXML() {

		return "<" + ElementName + " " + "xmlns=" + "\"" + NameSpace + "\"" + ">" + value + "</" + ElementName + ">";

	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
