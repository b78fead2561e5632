/*
 * Builds a get IQ for the archive namespace asking for up to 10 messages of one chat room,
 * optionally with a timepoint.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class ChatroomHistorySendIQ extends IQ {
	public static String ElementName = "history";
	public static String NameSpace = "urn:xmpp:archive";
	private String timepoint ="";
	private String chatRoomName ="";

	public ChatroomHistorySendIQ(String chatRoomName) {
		this.chatRoomName = chatRoomName;
	}

	@Override
	 public String toXML() {
	        StringBuilder buf = new StringBuilder();
	        buf.append("<iq ");
	        // getPacketID is overridden, so every request of this class carries the id history.
	        buf.append("id=\"").append(getPacketID()).append("\" ");
	        buf.append("type=\"get\">");
	        buf.append(this.getChildElementXML());
	        buf.append("</iq>");
	        return buf.toString();
	    }

	@Override
	public String getChildElementXML() {
		// The timepoint attribute is written only when it is set and non-empty. With room r1 and
		// no timepoint, the child is history with xmlns="urn:xmpp:archive", with="r1" and
		// count="10".
		if(timepoint!=null&&!"".equals(timepoint)){
			return "<"+ElementName +" xmlns=\""+NameSpace+"\" with=\""+chatRoomName+"\" count=\"10\" timepoint=\""+getTimepoint()+"\"/>";
		}else{
			return "<"+ElementName +" xmlns=\""+NameSpace+"\" with=\""+chatRoomName+"\" count=\"10\" />";
		}
	}

	public String getTimepoint() {
		return timepoint;
	}

	public void setTimepoint(String timepoint) {
		this.timepoint = timepoint;
	}

	@Override
	public String getPacketID() {
		return "history";
	}

}
