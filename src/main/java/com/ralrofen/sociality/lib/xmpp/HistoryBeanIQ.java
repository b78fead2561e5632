/*
 * Result IQ carrying the messages parsed by HistoryProvider. getList returns a fresh empty list
 * when none was set, and the IQ writes no child XML.
 */
package com.ralrofen.sociality.lib.xmpp;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class HistoryBeanIQ extends IQ {
	public List<MessageBean> list;

	public List<MessageBean> getList() {
		if (list != null) {
			return list;
		} else {
			return new ArrayList<MessageBean>();
		}
	}

	public void setList(List<MessageBean> list) {
		this.list = list;
	}

	@Override
	public String getChildElementXML() {
		return "";
	}
}
