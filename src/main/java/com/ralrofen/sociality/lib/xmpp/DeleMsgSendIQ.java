/*
 * Builds an archive history get IQ with clear set to 1 for one conversation, given by user id and
 * XML-escaped user name, plus a timepoint and an item id. toXML wraps getChildElementXML in an iq
 * that names the signed-in user's JID as from, under the jabber:client namespace.
 */
package com.ralrofen.sociality.lib.xmpp;

import com.ralrofen.sociality.lib.utils.CacheUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class DeleMsgSendIQ extends IQ {
	public static String ElementName = "history";
	public static String NameSpace = "urn:xmpp:archive";
	private String userName = "";
	private String userID = "";
	private String timepoint = "";
	private String id = "";

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<iq ");
		// The id comes from the inherited getPacketID, as this class does not override it. The
		// from JID needs a cached user bean.
		buf.append("id=").append("\"").append(getPacketID()).append("\" ");
		buf.append("type=").append("\"").append("get").append("\" ");
		buf.append("from=").append("\"").append(XMPPManager.getJIDName(CacheUtils.getInstance().getUserBean().getUsername())).append("\" ");
		buf.append("xmlns=").append("\"").append("jabber:client").append("\"").append(">");
		buf.append(getChildElementXML());
		buf.append("</iq>");
		return buf.toString();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder();
		// timepoint is always written, so unset fields appear as empty attributes. With userID u1,
		// name A&B and nothing else set, this gives with="u1" clear="1" name="A&amp;B"
		// timepoint="" count="10" id="".
		sb.append("<" + ElementName + " xmlns=\"" + NameSpace + "\" with=\"" + getUserID() + "\" clear=\"1\"  name=\""
				+ StringUtils.escapeForXML(getUserName()) + "\"" + " timepoint=\"" + getTimepoint() + "\"");
		sb.append(" count=\"10\"  id=\"" + getId() + "\"/>");
		return sb.toString();
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getTimepoint() {
		return timepoint;
	}

	public void setTimepoint(String timepoint) {
		this.timepoint = timepoint;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
