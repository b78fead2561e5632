/*
 * Holds a time query's tzo offset and utc value, each an empty string until set, and writes them
 * as tzo and utc children of a time element in the urn:xmpp:time namespace. TimeProvider fills it
 * from replies, and XMPPTimeTask reads utc and tzo.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

//<time xmlns='urn:xmpp:time'>
//	<tzo>-05:00</tzo>
//	<utc>${is:yyyyMMdd'T'HH:mm:ss'Z'}</utc>
//</time>
//
//<time xmlns='urn:xmpp:time'>
//	<tzo/>
//	<utc/>
//</time>
public class TimeIQ extends IQ {

	public static String ElementName = "time";
	public static String NameSpace = "urn:xmpp:time";

	public String getTzo() {
		return tzo;
	}
	public void setTzo(String tzo) {
		this.tzo = tzo;
	}
	public String getUtc() {
		return utc;
	}
	public void setUtc(String utc) {
		this.utc = utc;
	}
	private String tzo="";
	private String utc="";
	@Override
	public String toXML() {
		return "<" + ElementName + " xmlns=\"" + NameSpace + "\">" + "<tzo>" + tzo + "</tzo>" + "<utc>" + utc + "</utc>"+ "</" + ElementName + ">";
	}
	@Override
	public String getChildElementXML() {
		return "<" + ElementName + " xmlns=\"" + NameSpace + "\">" + "<tzo>" + tzo + "</tzo>" + "<utc>" + utc + "</utc>"+ "</" + ElementName + ">";
	}
	
}
