package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

//<receiverid xmlns = "jabber:client">31634</receiverid>
public class ReceiverIDProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		ReceiverIDExtension packetExtension = new ReceiverIDExtension();
		boolean done = false;
		// Keeps the last text seen before the first end tag, which ends the element.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.TEXT) {
				packetExtension.setValue(parser.getText());
			}
			if (eventType == XmlPullParser.END_TAG) {
				done = true;
			}
		}
		return packetExtension;
	}
}
