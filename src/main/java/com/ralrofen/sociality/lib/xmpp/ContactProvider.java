/*
 * Parses a contact IQ into a ContactBeanIQ holding one MessageBean per contactitem, each with the
 * contact's id and name plus fields from its message element. The outer loop walks parser events
 * until the closing contact tag. A nested loop consumes each message element whole, so its inner
 * id is read as a message id and not as the contact's user id. Items without a usable id are
 * dropped.
 */
package com.ralrofen.sociality.lib.xmpp;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ContactProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		boolean isDone = false;
		List<MessageBean> list = null;
		MessageBean messageBean = null;
		ContactBeanIQ contactBeanIQ = new ContactBeanIQ();

		int eventType = parser.getEventType();
		while (!isDone) {
			String nodeName = parser.getName();
			switch (eventType) {
			// 处理开始标签
			case XmlPullParser.START_TAG:
				if ("contact".equals(nodeName)) {
					list = new ArrayList<MessageBean>();
				} else if ("contactitem".equals(nodeName)) {
					messageBean = new MessageBean();
					// Every contact entry starts out marked unread.
					messageBean.setUnread(MessageBean.UNREAD);
				} else if ("id".equals(nodeName)) {
					String tempUserid = parser.nextText();
					// An empty, missing or literal null id is stored as -1. This causes the item
					// to be skipped when contactitem closes.
					if (tempUserid == null || "".equals(tempUserid)
							|| "null".equals(tempUserid)) {
						messageBean.getMessageUser().setUserid(-1);
					} else {
						messageBean.getMessageUser().setUserid(tempUserid);
					}
				} else if ("name".equals(nodeName)) {
					messageBean.getMessageUser().setUsername(parser.nextText());
				} else if ("message".equals(nodeName)) {
					// Reads up to the matching message end tag. Inside it, time and body are
					// copied to both the entry and its user, and id sets the message id.
					while (true) {
						eventType = parser.next();
						nodeName = parser.getName();
						if (eventType == XmlPullParser.END_TAG
								&& "message".equals(nodeName)) {
							break;
						} else if (eventType == XmlPullParser.START_TAG) {
							if ("time".equals(nodeName)) {
								String tempTime = parser.nextText();
								messageBean.getMessageUser().setTime(tempTime);
								messageBean.setTime(tempTime);
							} else if ("body".equals(nodeName)) {
								String tempBody = parser.nextText();
								messageBean.getMessageUser().setBody(tempBody);
								messageBean.setBody(tempBody);
							} else if ("id".equals(nodeName)) {
								messageBean.setMessageid(parser.nextText());
							} else if ("msgid".equals(nodeName)) {
								messageBean.setMsgid(parser.nextText());
							} else if ("senderid".equals(nodeName)) {
								String senderid = parser.nextText();
								// fromMe is set to 1 only when the sender is the cached user.
								if (CacheUtils.getInstance().getUserBean().getUsr_id().equals(senderid)) {
									messageBean.setFromMe(1);
								}
							} else if ("type".equals(nodeName)) {
								messageBean.setType(parser.nextText());
							}
						}
					}
				}
				break;

			// 处理结束标签
			case XmlPullParser.END_TAG:
				if ("contactitem".equals(nodeName)) {
					// Only entries with a real user id reach the list.
					if (messageBean.getMessageUser().getUserid() != -1) {
						list.add(messageBean);
					}
					messageBean = null;
				} else if ("contact".equals(nodeName)) {
					isDone = true;
				}
				break;
			}
			if (!isDone) {
				eventType = parser.next();
			}
		}

		contactBeanIQ.setList(list);

		return contactBeanIQ;
	}
}
