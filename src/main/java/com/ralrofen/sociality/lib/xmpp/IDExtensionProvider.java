/*
 * Reads a msgid element by advancing through events, keeping the text of the last text event and
 * stopping at the first end tag. If no text comes before that tag, the value stays null.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class IDExtensionProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		IDExtension idExtension = new IDExtension();
		boolean done = false;
		int eventType;
		while (!done) {
			eventType = parser.next();
			String tempValue = parser.getText();
			if (eventType == XmlPullParser.TEXT) {
				idExtension.setValue(tempValue);
			}
			if (eventType == XmlPullParser.END_TAG) {
				done = true;
			}
		}
		return idExtension;
	}
}
