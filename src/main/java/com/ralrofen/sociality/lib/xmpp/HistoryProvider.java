/*
 * Parses an archive history IQ into a HistoryBeanIQ by walking parser events until the closing
 * history tag. Each message element becomes a MessageBean, which is appended when the message
 * closes. Any exception stops parsing silently.
 */
package com.ralrofen.sociality.lib.xmpp;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class HistoryProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		boolean isDone = false;

		List<MessageBean> list = null;
		MessageBean messageBean = null;
		HistoryBeanIQ historyBeanIQ = new HistoryBeanIQ();

		int eventType = parser.getEventType();
		try {
			while (!isDone) {
				String nodeName = parser.getName();
				switch (eventType) {
				// 处理开始标签
				case XmlPullParser.START_TAG:
					if ("history".equals(nodeName)) {
						list = new ArrayList<MessageBean>();
					} else if ("message".equals(nodeName)) {
						messageBean = new MessageBean();
						// Each parsed message starts with unread set to 1.
						messageBean.setUnread(1);
					} else if ("id".equals(nodeName)) {
						messageBean.setMessageid(parser.nextText());
					} else if ("msgid".equals(nodeName)) {
						messageBean.setMsgid(parser.nextText());
					} else if ("senderid".equals(nodeName)) {
						String senderid = parser.nextText();
						// fromMe becomes 1 only when the sender id equals the cached user's id.
						if (CacheUtils.getInstance().getUserBean().getUsr_id().equals(senderid)) {
							messageBean.setFromMe(1);
						}
					} else if ("time".equals(nodeName)) {
						messageBean.setTime(parser.nextText());
					} else if ("body".equals(nodeName)) {
						messageBean.setBody(parser.nextText());
					} else if ("type".equals(nodeName)) {
						messageBean.setType(parser.nextText());
					}
					break;

				// 处理结束标签
				case XmlPullParser.END_TAG:
					if ("message".equals(nodeName)) {
						list.add(messageBean);
						messageBean = null;
					} else if ("history".equals(nodeName)) {
						// The closing history tag ends the loop without advancing, leaving the
						// parser on it.
						isDone = true;
					}
					break;
				}
				if (!isDone) {
					eventType = parser.next();
				}
			}

			// Reached only after a clean parse. If an exception skips it, the list stays unset and
			// getList later returns a fresh empty list.
			historyBeanIQ.setList(list);
		} catch (Exception e) {
			// on a parse error the IQ is returned without messages
		}

		return historyBeanIQ;
	}
}
