/*
 * Reads the stamp attribute of the delay element the parser is on. It then advances event by event
 * to the first end tag, leaving the parser there.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class DelayTimestampProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		DelayTimestampExtension delayTimestampExtension = new DelayTimestampExtension();
		delayTimestampExtension.setValue(parser.getAttributeValue(null, "stamp"));
		boolean done = false;
		int eventType;
		while (!done) {
			eventType = parser.next();
			if (eventType == XmlPullParser.END_TAG) {
				done = true;
			}
		}
		return delayTimestampExtension;
	}
}
