/*
 * Builds the list row for a received mail message. It shows the body as plain text and opens
 * MessageEmailActivity when the content area is tapped. get reuses a row only when it carries a
 * view holder under the mail layout id; otherwise it inflates the layout and caches a holder. Time
 * visibility comes from the per-message map, and the avatar is loaded before the support account
 * checks. The tap handler is rebuilt on each bind and passes the message id and a receiver flag
 * derived from the fromMe field.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;
import com.ralrofen.sociality.message.activity.MessageEmailActivity;

import java.text.ParseException;
import java.util.HashMap;

public class MessageRevMailAdapter {
	private LayoutInflater mInflater;
	private int position;
	private View convertView;
	private MessageBean messageBean;
	private HashMap<Integer, Boolean> showTimeMap;
	private MessageUser userInfo;
	private Context context;

	public MessageRevMailAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap<Integer, Boolean> showTimeMap, MessageUser userInfo) {
		this.mInflater = mInflater;
		this.position = position;
		this.convertView = convertView;
		this.messageBean = messageBean;
		this.showTimeMap = showTimeMap;
		this.userInfo = userInfo;
		this.context=context;
	}

	public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
		ViewHolderRevMail viewHolder = null;
		int resource_id = R.layout.message_chatting_item_msg_mail_left;
		// A row from another layout lacks this tag and is replaced by a fresh mail row.
		if (convertView == null || convertView.getTag(resource_id) == null) {
			convertView = mInflater.inflate(resource_id, null);

			viewHolder = new ViewHolderRevMail();
			viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			// Taps on the read-detail action are caught by the parent group of the text, not by
			// the text view itself.
			viewHolder.readDetailBtn = (ViewGroup) convertView.findViewById(R.id.tv_chatcontent_parent);
			viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
			convertView.setTag(resource_id, viewHolder);
		} else {
			viewHolder = (ViewHolderRevMail) convertView.getTag(resource_id);
		}

		// The Boolean is null-checked before unboxing; an id missing from the map hides the time.
		if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}

		PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, userInfo.getGender(), userInfo.getPhoto());
		try {
			// A parse failure is only logged, and the time view keeps its previous text.
			viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		viewHolder.tvContent.setText(messageBean.getBody());
		viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Replaced on each bind, so the intent is built from the message bound last to this row.
		viewHolder.readDetailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MessageEmailActivity.class);
				intent.putExtra("msgId", messageBean.getMsgid());
				// Both extras go out as strings. A fromMe of 1 gives is_receiver "0" and any other
				// value gives "1", so a message with fromMe 0 opens with "1".
				intent.putExtra("is_receiver", messageBean.getFromMe() == 1 ? "0" : "1");
				context.startActivity(intent);
			}
		});
		// Set as the background, so the loaded avatar stays in front of this drawable.
		if (userInfo.getUsername().equals("support") || userInfo.getUserid() == 219511) {
			viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
		}

		if (userInfo.getUsername().equals("LiveSupport") || userInfo.getUserid() == 90179161) {
			viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.livesupport_avatar));
		}
		return convertView;
	}

	class ViewHolderRevMail {
		public SimpleDraweeView mHeadIcon;
		public TextView tvUserName;
		public TextView tvSendTime;
		public TextView tvContent;
		public ViewGroup readDetailBtn;
	}

}
