/*
 * Builds an archive history get IQ for one conversation, limited to 10 items. It names the peer by
 * user id and XML-escaped user name, and optionally carries a timepoint and an id. toXML wraps the
 * child element in an iq that gives the signed-in user's JID as from, under jabber:client.
 */
package com.ralrofen.sociality.lib.xmpp;

import com.ralrofen.sociality.lib.utils.CacheUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class HistorySendIQ extends IQ {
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
		buf.append("id=").append("\"").append(getPacketID()).append("\" ");
		buf.append("type=").append("\"").append("get").append("\" ");
		// Resolving the from JID requires a cached user bean.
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
		String timestr = "";
		// timepoint is written only when non-empty. With userID u1, name A&B and nothing else set,
		// the child has with="u1" name="A&amp;B" count="10" id="".
		if (getTimepoint() != null && !"".equals(getTimepoint())) {
			timestr = " timepoint=\"" + getTimepoint() + "\" ";
		}

		sb.append("<" + ElementName + " xmlns=\"" + NameSpace + "\" with=\"" + getUserID() + "\" name=\"" + StringUtils.escapeForXML(getUserName()) + "\"" + " "
				+ timestr + "count=\"10\" ");
		sb.append(" id=\"" + getId() + "\"/>");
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
