/*
 * Carries one text value as a senderid child element in the jabber:client namespace.
 * SenderIDProvider builds it when parsing and toXML serializes it.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

public class SenderIDExtension implements PacketExtension {
	public static String ElementName = "senderid";
	public static String NameSpace = "jabber:client";
	private String value;

	@Override
	public String getElementName() {
		return SenderIDExtension.ElementName;
	}

	@Override
	public String getNamespace() {
		return SenderIDExtension.NameSpace;
	}

	@Override
	public String toXML() {

		StringBuilder buf = new StringBuilder();
		buf.append("<").append(SenderIDExtension.ElementName);
		buf.append(" xmlns=\"").append(SenderIDExtension.NameSpace)
				.append("\">");
		// Appended without escaping; if setValue was never called, StringBuilder writes the four
		// letters null.
		buf.append(value);
		buf.append("</").append(SenderIDExtension.ElementName).append(">");

		return buf.toString();

	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
