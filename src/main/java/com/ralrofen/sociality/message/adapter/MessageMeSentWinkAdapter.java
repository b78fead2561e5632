package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageMeSentWinkAdapter {
	private int position;
	private LayoutInflater mInflater;
	private View convertView;
	private MessageBean messageBean;
	private HashMap<Integer, Boolean> showTimeMap;
	private MessageUser userInfo;

	private Context context = null;

	public MessageMeSentWinkAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap<Integer, Boolean> showTimeMap, MessageUser userInfo) {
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
	 * Binds the recycled or new view on every call, including a fresh avatar click listener that
	 * replaces any earlier one.
	 */
	public View get() {

		ViewHolderMeSendWink viewHolder = null;
		int resource_id = R.layout.message_chatting_item_msg_wink_right;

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

		// A missing map entry hides the time instead of unboxing null.
		if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}

		PhotoLoader.setMyAvatar(viewHolder.mHeadIcon);

		try {
			viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The text is always the fixed wink string; the message body is not shown.
		viewHolder.tvContent.setText(context.getResources().getString(R.string.wink_message));
		viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// The cast to BaseActivity happens at click time, so the context passed in must be a
		// BaseActivity or the tap throws ClassCastException.
		viewHolder.mHeadIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((BaseActivity) context).openPage("MyProfile", Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		});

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
