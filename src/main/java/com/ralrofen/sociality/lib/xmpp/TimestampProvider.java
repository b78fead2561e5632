/*
 * Parses a timestamp element into a TimestampExtension by reading pull-parser events until the
 * first end tag.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

//<timestamp offset="1" xmlns="jabber:extend:event">2013-07-18T22:11:03Z:0800</timestamp>
public class TimestampProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		TimestampExtension packetExtension = new TimestampExtension();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            
            // Only text is taken and attributes on the start tag are ignored; if text arrives in
            // several events, the last one wins.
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
