/*
 * Reads the profileId element's text with nextText, which also leaves the parser on the element's
 * end tag.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class ProfileIdProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		ProfileIdExtension profileIdExtension = new ProfileIdExtension();
		profileIdExtension.setValue(parser.nextText());
		return profileIdExtension;
	}
}
