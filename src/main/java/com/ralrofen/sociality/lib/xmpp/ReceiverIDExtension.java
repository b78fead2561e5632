/*
 * Carries one text value as a receiverid child element in the jabber:client namespace. toXML
 * writes the element name, namespace and value, and ReceiverIDProvider builds instances when
 * parsing.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

public class ReceiverIDExtension implements PacketExtension {
	public static String ElementName = "receiverid";
	public static String NameSpace = "jabber:client";
	private String value;

	@Override
	public String getElementName() {
		return ReceiverIDExtension.ElementName;
	}

	@Override
	public String getNamespace() {
		return ReceiverIDExtension.NameSpace;
	}

	@Override
	public String toXML() {

		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ReceiverIDExtension.ElementName);
		buf.append(" xmlns=\"").append(ReceiverIDExtension.NameSpace)
				.append("\">");
		// The value is appended as is, with no XML escaping; an unset value is written as the text
		// null.
		buf.append(value);
		buf.append("</").append(ReceiverIDExtension.ElementName).append(">");

		return buf.toString();

	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
