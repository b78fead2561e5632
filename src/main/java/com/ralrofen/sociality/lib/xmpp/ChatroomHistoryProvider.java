/*
 * Turns a chat-room history IQ into a ChatroomHistoryBeanIQ by walking pull-parser events from the
 * current one until the closing history tag. Each message element becomes a ChatRoomMessageBean,
 * filled from the text of its child elements, and is appended to the list when the message closes.
 */
package com.ralrofen.sociality.lib.xmpp;

import com.ralrofen.sociality.lib.bean.message.ChatRoomMessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ChatroomHistoryProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		boolean isDone = false;

		List<MessageBean> list = null;
		ChatRoomMessageBean messageBean = null;
		ChatroomHistoryBeanIQ historyBeanIQ = new ChatroomHistoryBeanIQ();

		int eventType = parser.getEventType();
		while (!isDone) {
			String nodeName = parser.getName();
			switch (eventType) {
			// 处理开始标签
			case XmlPullParser.START_TAG:
				if ("history".equals(nodeName)) {
					list = new ArrayList<MessageBean>();
				} else if ("message".equals(nodeName)) {
					messageBean = new ChatRoomMessageBean();
				} else if ("id".equals(nodeName)) {
					// The id element's text is not read. Each message gets a fresh random UUID
					// instead, and the id text is passed over as a plain event.
					messageBean.setMessageid(UUID.randomUUID().toString());
				} else if ("sender".equals(nodeName)) {
					messageBean.getMessageUser().setUsername(parser.nextText());
				} else if ("senderid".equals(nodeName)) {
					String senderid = parser.nextText();
					// Sets fromMe to 1 only when the sender id equals the cached user's id.
					// Otherwise fromMe is left as the bean sets it.
					if (CacheUtils.getInstance().getUserBean().getUsr_id().equals(senderid)) {
						messageBean.setFromMe(1);
					}
					messageBean.getMessageUser().setUserid(senderid);
				} else if ("time".equals(nodeName)) {
					messageBean.setTime(parser.nextText());
				} else if ("body".equals(nodeName)) {
					messageBean.setBody(parser.nextText());
				}
				break;

			// 处理结束标签
			case XmlPullParser.END_TAG:
				if ("message".equals(nodeName)) {
					list.add(messageBean);
					messageBean = null;
				} else if ("history".equals(nodeName)) {
					// Parsing stops here without advancing, so the parser is left on the closing
					// history tag.
					isDone = true;
				}
				break;
			}
			if (!isDone) {
				eventType = parser.next();
			}
		}

		historyBeanIQ.setList(list);

		return historyBeanIQ;
	}
}
