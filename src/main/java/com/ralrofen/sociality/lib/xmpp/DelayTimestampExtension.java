/*
 * Holds a delay timestamp string and writes it back as the text of a delay element in the
 * urn:xmpp:delay namespace. DelayTimestampProvider supplies the value, reading it from the
 * element's stamp attribute.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

public class DelayTimestampExtension implements PacketExtension {
	public static String ElementName = "delay";

	public static String NameSpace = "urn:xmpp:delay";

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
