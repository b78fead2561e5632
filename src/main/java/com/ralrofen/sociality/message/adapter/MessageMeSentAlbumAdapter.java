package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageMeSentAlbumAdapter {
	private int position;
	private LayoutInflater mInflater;
	private View convertView;
	private MessageBean messageBean;
	private HashMap<Integer, Boolean> showTimeMap;
	private MessageUser userInfo;

	private Context context = null;

	public MessageMeSentAlbumAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap<Integer, Boolean> showTimeMap, MessageUser userInfo) {
		super();
		this.mInflater = mInflater;
		this.position = position;
		this.convertView = convertView;
		this.messageBean = messageBean;
		this.showTimeMap = showTimeMap;
		this.userInfo = userInfo;
		this.context = context;
	}

	/**
	 * Returns a recycled view when it holds this layout's holder, or inflates a fresh one, then
	 * binds the visibility of the time, my avatar, the time text and the body.
	 */
	public View get() {

		ViewHolderMeSendWink viewHolder = null;
		int resource_id = R.layout.message_chatting_item_msg_album_right;

		if (null == convertView || null == convertView.getTag(resource_id)) {

			convertView = mInflater.inflate(resource_id, null);
			viewHolder = new ViewHolderMeSendWink();

			viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvSendTime = ((TextView) convertView.findViewById(R.id.tv_sendtime));

			viewHolder.tvContent = ((TextView) convertView.findViewById(R.id.tv_chatcontent));
			viewHolder.sendFailed = ((Button) convertView.findViewById(R.id.message_send_failed_btn));
			viewHolder.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);
			convertView.setTag(resource_id, viewHolder);

		} else {
			viewHolder = (ViewHolderMeSendWink) convertView.getTag(resource_id);
		}

		// The null check is required because unboxing a missing entry would throw; absent ids hide
		// the time.
		if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}

		PhotoLoader.setMyAvatar(viewHolder.mHeadIcon);

		// A ParseException only logs, so the time view keeps whatever text it had before.
		try {
			viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		viewHolder.tvContent.setText(messageBean.getBody());
		// Clears all four compound drawables on the content text.
		viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		return convertView;
	}

	class ViewHolderMeSendWink {
		public SimpleDraweeView mHeadIcon;
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public Button sendFailed;
		public TextView tvHintTips;

	}
}
