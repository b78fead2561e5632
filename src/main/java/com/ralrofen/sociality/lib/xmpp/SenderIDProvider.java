package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class SenderIDProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
        SenderIDExtension packetExtension = new SenderIDExtension();
        boolean done = false;
        // Keeps the last text seen before the first end tag; an empty element leaves the
        // value null.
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
