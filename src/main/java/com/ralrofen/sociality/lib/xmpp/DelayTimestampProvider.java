package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class DelayTimestampProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		DelayTimestampExtension delayTimestampExtension = new DelayTimestampExtension();
		boolean done = false;
		int eventType;
		while (!done) {
			// next() is called before the first check, so a stamp on the tag the parser starts on
			// is not read.
			eventType = parser.next();
			String name = parser.getName();
			if ("delay".equals(name)) {
				String value = parser.getAttributeValue(null, "stamp");
				delayTimestampExtension.setValue(value);
			}
			if (eventType == XmlPullParser.END_TAG) {
				done = true;
			}
		}
		return delayTimestampExtension;
	}
}
