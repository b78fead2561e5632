/*
 * Carries a timestamp string as a timestamp element in the jabber:extend:event namespace.
 * TimestampProvider fills the value while parsing, and toXML writes it back.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

public class TimestampExtension implements PacketExtension {

	public static  String ElementName = "timestamp";
	public static  String NameSpace = "jabber:extend:event";
	private String value;
	
	@Override
	public String getElementName() {
		return TimestampExtension.ElementName;
	}

	@Override
	public String getNamespace() {
		return TimestampExtension.NameSpace;
	}

	@Override
	public String toXML() {
		
		StringBuilder buf = new StringBuilder();
	    buf.append("<").append(TimestampExtension.ElementName);
	    buf.append(" xmlns=\"").append(TimestampExtension.NameSpace).append("\">");
	    // Attributes seen while parsing, such as offset, are not kept, so they are not written
	    // back here; a null value prints as null.
	    buf.append(value);	    
	    buf.append("</").append(TimestampExtension.ElementName).append(">");
	    
	    return buf.toString();
	    
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
