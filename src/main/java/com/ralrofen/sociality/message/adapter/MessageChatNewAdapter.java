/*
 * Supplies the rows of a chat conversation list from a mutable list of MessageBean objects.
 * getItemViewType sorts each message into one of fifteen view types by whether it is from me, by
 * its message type and by its body. getView then hands the row to a matching per-type helper that
 * inflates or reuses its own layout. A map of show-time flags, rebuilt through
 * MsgPubilcClass.calculateShowTimeItem when messages are added, goes to every helper so it can
 * decide whether to show the timestamp. None of the mutators calls notifyDataSetChanged, so the
 * caller has to refresh the list after changing it.
 */
package com.ralrofen.sociality.message.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.utils.MessageUtils;
import com.ralrofen.sociality.lib.xmpp.MessageTypePackExtension;
import com.ralrofen.sociality.message.activity.MessageChatActivity;

import java.util.HashMap;
import java.util.List;

public class MessageChatNewAdapter extends BaseAdapter {
	public static int mNum = 0;

	private FragmentActivity context;
	private List<MessageBean> listBean;

	private LayoutInflater mInflater;
	private MessageUser userInfo;

	/**
	 * Show-time flags; the row helpers look them up by messageBean.getId(), and a missing entry
	 * counts as false.
	 */
	private HashMap<Integer, Boolean> showTimeMap = new HashMap<>();
	private MessageChatActivity.MessageChatResend resend;

	/**
	 * Built lazily from the first message rendered, then reused for every later row that takes a
	 * listener.
	 */
	MsgPubilcClass.HeadOnClickListener HeadClick = null;

	public MessageChatNewAdapter(FragmentActivity context, List<MessageBean> listBean, MessageUser userInfo, MessageChatActivity.MessageChatResend resend) {
		this.context = context;
		this.listBean = listBean;
		this.userInfo = userInfo;
		this.resend = resend;
		mInflater = LayoutInflater.from(context);
		// Flags are computed once for the initial list; later mutators recompute them.
		showTimeMap = MsgPubilcClass.calculateShowTimeItem(listBean);
	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts for every row when history is prepended.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts at 13, which is also the result for an outgoing EMAIL.
		int type = 13;
		MessageBean entity = listBean.get(position);

		// Outgoing messages map to 0, 4, 8, 9, 12, 13 or 14; incoming ones map to 1, 2, 3, 5, 6,
		// 7, 10, 11 or 12.
		if (entity.getIsFromMe()) {
			if (MessageTypePackExtension.TYPE.WINK.toString().equals(entity.getType())) {
				type = 4;
			} else if (MessageTypePackExtension.TYPE.EMAIL.toString().equals(entity.getType())) {
				type = 13;
			} else if (MessageTypePackExtension.TYPE.MATCH_SUCCESS.toString().equals(entity.getType())) {
				type = 12;
			} else if (MessageTypePackExtension.TYPE.ALBUM_ACCEPT.toString().equals(entity.getType()) ||
					MessageTypePackExtension.TYPE.ALBUM_REQUEST.toString().equals(entity.getType())) {
				type = 14;
			} else {
				// Image is tested before HTML, so a message matching both gets type 8.
				if (MessageUtils.isMessageImg(entity)) {
					type = 8;
				} else if (MessageUtils.isMessageHtml(entity)) {
					type = 9;
				} else {
					// cntTh holds the last character of the body, or stays empty for an empty
					// body. For example, body "hi*" gives "*", and body "" gives "" and type 0.
					String cntTh = "";
					if (entity.getBody().length() > 0) {
						cntTh = entity.getBody().substring(entity.getBody().length() - 1, entity.getBody().length());
					}

					// LiveSupport messages ending in '&' or '*' use the send-mail layout
					if ("LiveSupport".equals(entity.getMessageUser().getUsername()) && (cntTh.equals("&") || cntTh.equals("*"))) {
						type = 13;
					} else {
						type = 0;
					}
				}
			}
		} else {
			// Incoming CHAT and SYSINFO messages split into image (6), HTML (7) or plain text (1).
			if (MessageTypePackExtension.TYPE.EMAIL.toString().equals(entity.getType())) {
				type = 2;
			} else if (MessageTypePackExtension.TYPE.WINK.toString().equals(entity.getType())) {
				type = 3;
			} else if (MessageTypePackExtension.TYPE.CHAT.toString().equals(entity.getType()) || MessageTypePackExtension.TYPE.SYSINFO.toString().equals(entity.getType())) {
				if (MessageUtils.isMessageImg(entity)) {
					type = 6;
				} else if (MessageUtils.isMessageHtml(entity)) {
					type = 7;
				} else {
					type = 1;
				}
			} else if (MessageTypePackExtension.TYPE.ALBUM_REQUEST.toString().equals(entity.getType())) {
				type = 10;
			} else if (MessageTypePackExtension.TYPE.ALBUM_ACCEPT.toString().equals(entity.getType())) {
				type = 11;
			} else if (MessageTypePackExtension.TYPE.MATCH_SUCCESS.toString().equals(entity.getType())) {
				type = 12;
			} else {
				// Any incoming type not matched above, including a null type, falls back to the
				// unknown-type layout.
				type = 5;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the largest value getItemViewType returns (14); BaseAdapter recycling needs
		// every type in the range 0 to count minus 1.
		return 15;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MessageBean messageBean = listBean.get(position);

		if (HeadClick == null) {
			HeadClick = new MsgPubilcClass.HeadOnClickListener(messageBean, context, userInfo, false);
		}

		// Every type from 0 to 14 has a case, so each row goes through exactly one helper.
		switch (getItemViewType(position)) {
			case 0:
				MessageSentAdapter PC_MessageChatSend = new MessageSentAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = PC_MessageChatSend.get(resend);
				break;
			case 1:
				MessageRevChatAdapter ep = new MessageRevChatAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = ep.get(HeadClick);
				break;
			case 2:
				MessageRevMailAdapter pm = new MessageRevMailAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = pm.get(HeadClick);
				break;

			case 3:
				MessageRevWinkAdapter pw = new MessageRevWinkAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = pw.get(HeadClick);
				break;

			case 4:
				MessageMeSentWinkAdapter pm_wink = new MessageMeSentWinkAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = pm_wink.get();
				break;

			case 5:
				MessageUnKnowTypeAdapter pu = new MessageUnKnowTypeAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = pu.get(HeadClick);
				break;

			case 6: //Receive
				MessageRevImageAdapter pc_cs = new MessageRevImageAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = pc_cs.get(HeadClick);
				break;

			case 7:
				MessageRevHtmlAdapter pch = new MessageRevHtmlAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = pch.get(HeadClick);
				break;
			case 8: //Sender
				MessageSentImageAdapter pc_s = new MessageSentImageAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView =  pc_s.get(HeadClick);
				break;

			case 9:
				MessageSentHtmlAdapter psh = new MessageSentHtmlAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = psh.get();
				break;

			case 10:	//received album request
				MessageRevRequestAlbumAdapter rra = new MessageRevRequestAlbumAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = rra.get();
				break;

			case 11:	//received album accept
				// Replaces the shared listener with one whose last argument is true. Rows rendered
				// after this one, of any type, keep receiving the replacement.
				HeadClick = new MsgPubilcClass.HeadOnClickListener(messageBean, context, userInfo, true);
				MessageRevAlbumAdapter ra = new MessageRevAlbumAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = ra.get(HeadClick);
				break;

			case 12:
				MessageMatchSuccessAdapter pmsp = new MessageMatchSuccessAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = pmsp.get();
				break;

			case 13:
				MessageSendMailAdapter sm = new MessageSendMailAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = sm.get(HeadClick);
				break;

			case 14:
				MessageMeSentAlbumAdapter ap = new MessageMeSentAlbumAdapter(context, mInflater, position, convertView, parent, messageBean, showTimeMap, userInfo);
				convertView = ap.get();
				break;
		}

		// Whatever the helper returned: either the recycled view, or a newly inflated one when the
		// recycled view lacked that helper's tag.
		return convertView;
	}

	/**
	 * Appends and recomputes the flags over the whole list.
	 */
	public void add(MessageBean object) {
		listBean.add(object);
		showTimeMap = MsgPubilcClass.calculateShowTimeItem(listBean);
	}

	/**
	 * pos is not used; the batch always goes in at the front of the list.
	 */
	public void addHistoryAll(int pos, List<MessageBean> collection) {
		// Flags are computed from the history batch alone; the map is shared and keyed by message
		// id, so messages already loaded keep their entries.
		showTimeMap = MsgPubilcClass.calculateShowTimeItem(collection);
		listBean.addAll(0, collection);
	}

	/**
	 * Appends to the end of the current list.
	 */
	public void addAll(List<MessageBean> others) {
		this.listBean.addAll(others);
		// Flags are computed from others alone; earlier messages keep their entries in the shared
		// map.
		showTimeMap = MsgPubilcClass.calculateShowTimeItem(others);
	}

	/**
	 * Returns the live list, so changes made through it bypass the flag recomputation.
	 */
	public List<MessageBean> getColl() {
		return listBean;
	}

	/**
	 * Swaps the backing list without recomputing showTimeMap.
	 */
	public void setColl(List<MessageBean> mColl) {
		this.listBean = mColl;
	}
}
