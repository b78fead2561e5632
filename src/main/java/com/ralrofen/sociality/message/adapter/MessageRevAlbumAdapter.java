/*
 * Builds the left-side row for a received album message, showing the partner's avatar, the message
 * body and a timestamp controlled by showTimeMap. The avatar is a bundled drawable for the
 * usernames "support" and "LiveSupport", and is loaded through PhotoLoader otherwise. The caller's
 * head-click listener is wired to the avatar and the profile area when the view is first inflated.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageRevAlbumAdapter {
	private int position;
	private LayoutInflater mInflater;
	private View convertView;
	private MessageBean messageBean;
	private HashMap<Integer, Boolean> showTimeMap;
	private MessageUser userInfo;

	private Context context = null;

	public MessageRevAlbumAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap<Integer, Boolean> showTimeMap,MessageUser userInfo) {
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
	 * Inflates or reuses the row, then binds the time, avatar and body for the current message.
	 */
	public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {

		ViewHolderRevWink viewHolder = null;
		int resource_id = R.layout.message_chatting_item_msg_album_left;

		if (null == convertView || null == convertView.getTag(resource_id)) {

			convertView = mInflater.inflate(resource_id, null);
			viewHolder = new ViewHolderRevWink();

			viewHolder.mMyProfile = (RelativeLayout) convertView.findViewById(R.id.relativelayout_view_profile);
			viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvContent = ((TextView) convertView.findViewById(R.id.tv_chatcontent));
			viewHolder.tvSendTime = ((TextView) convertView.findViewById(R.id.tv_sendtime));
			// Listeners are attached only at inflation, so a recycled row keeps the listener it
			// was created with, not the one passed in this call.
			viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
			viewHolder.mMyProfile.setOnClickListener(OnClikeHead);
			convertView.setTag(resource_id, viewHolder);

		} else {
			viewHolder = (ViewHolderRevWink) convertView.getTag(resource_id);
		}

		if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}

		// For "support" the avatar also becomes non-clickable. That state is not reset for other
		// users, because clickability is set only here and at inflation.
		if (userInfo.getUsername().equals("support")) {
			viewHolder.mHeadIcon.setImageResource(com.ralrofen.sociality.message.R.drawable.support_avatar);
			viewHolder.mHeadIcon.setClickable(false);
		}else {
			PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, userInfo.getGender(), userInfo.getPhoto());
		}

		// Runs after the branch above, so for "LiveSupport" this drawable replaces the avatar
		// PhotoLoader set.
		if (userInfo.getUsername().equals("LiveSupport")){
			viewHolder.mHeadIcon.setImageResource(R.drawable.livesupport_avatar);
		}

		// On a ParseException the previous time text stays on a recycled view.
		try {
			viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		viewHolder.tvContent.setText(messageBean.getBody());
		viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		return convertView;
	}

    protected class ViewHolderRevWink {
        public SimpleDraweeView mHeadIcon;
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
		public RelativeLayout mMyProfile;

    }
}
