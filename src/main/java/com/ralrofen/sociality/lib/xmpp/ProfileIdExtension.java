/*
 * Holds a profile id and writes it as the text of a bare profileId element. toXML adds no xmlns
 * attribute, while getNamespace reports jabber:client.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

public class ProfileIdExtension implements PacketExtension {
	public static String ElementName = "profileId";

	public static String NameSpace = "jabber:client";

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

		return "<" + ElementName + ">" + value  + "</" + ElementName + ">";

	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
