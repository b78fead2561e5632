/*
 * Carries a msgid value in the urn:xmpp:archive namespace and writes it back as the element's
 * text. IDExtensionProvider fills it from the text inside the element; a value never set is
 * printed as null.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

public class IDExtension implements PacketExtension {
	// <msgid xmlns='urn:xmpp:archive'>dpfsSsa5Nfwf</msgid>

	public static String ElementName = "msgid";

	public static String NameSpace = "urn:xmpp:archive";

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
