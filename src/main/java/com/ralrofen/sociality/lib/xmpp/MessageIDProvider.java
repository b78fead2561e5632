/*
 * Fills a MessageIDExtension from the element the parser is on. It steps forward event by event,
 * keeps the text of any text event, and stops at the first end tag, leaving the parser there.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class MessageIDProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		MessageIDExtension messageIDExtension = new MessageIDExtension();
		boolean done = false;
		int eventType;
		while (!done) {
			eventType = parser.next();
			String tempValue = parser.getText();
			if (eventType == XmlPullParser.TEXT) {
				messageIDExtension.setValue(tempValue);
			}
			if (eventType == XmlPullParser.END_TAG) {
				done = true;
			}
		}
		return messageIDExtension;
	}
}
