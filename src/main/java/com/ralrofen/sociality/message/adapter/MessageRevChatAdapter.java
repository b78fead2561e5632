/*
 * Builds the list row for a received text message, either reusing a recycled view or inflating the
 * left-aligned text layout. The constructor only stores the row's inputs. get binds the avatar,
 * send time and body, then returns the view for the caller to hand back from its own row lookup. A
 * view holder is cached on the row under the layout id as tag key, so later binds skip the
 * findViewById lookups. Accounts matching the support names or ids get a fixed avatar in place of
 * the loaded photo.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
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

import java.text.ParseException;
import java.util.HashMap;

public class MessageRevChatAdapter {
	private static String mUpTime = "";
	private LayoutInflater mInflater;
	private int position;
	private View convertView;
	private MessageBean messageBean;
	private HashMap<Integer, Boolean> showTimeMap;
	private MessageUser userInfo;
	private Context context;

	public MessageRevChatAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap<Integer, Boolean> showTimeMap, MessageUser userInfo) {
		this.mInflater = mInflater;
		this.position = position;
		this.convertView = convertView;
		this.messageBean = messageBean;
		this.showTimeMap = showTimeMap;
		this.userInfo = userInfo;
		this.context=context;
	}

	public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
		ViewHolderRevChat viewHolder = null;
		int resource_id = R.layout.message_chatting_item_msg_text_left;
		// A recycled view is reused only when it carries a holder under this layout's tag key. A
		// row built from another layout has no such tag and is replaced by a fresh inflation.
		if (convertView == null || convertView.getTag(resource_id) == null) {
			convertView = mInflater.inflate(resource_id, null);

			viewHolder = new ViewHolderRevChat();
			viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			// The head listener is attached only when the row is first built, so a reused row
			// keeps the listener it was given at inflation.
			viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
			convertView.setTag(resource_id, viewHolder);
		} else {
			viewHolder = (ViewHolderRevChat) convertView.getTag(resource_id);
		}
		
		// The map holds Boolean values, so the value is null-checked before unboxing; an id
		// missing from the map hides the time.
		if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}
		
		// This runs after the map check and sets visibility again, so the message's isShow flag
		// decides the final state: 1 shows the time, any other value hides it.
		if(messageBean.getIsShow()==1)
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		else
			viewHolder.tvSendTime.setVisibility(View.GONE);
		
		PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, userInfo.getGender(), userInfo.getPhoto());
		// A parse failure is only logged, and the time view keeps the text it already had.
		try {
			viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		MsgPubilcClass.showContent(messageBean.getBody(), viewHolder.tvContent);
		// Clears any compound drawable that a reused row may still carry.
		viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		// This runs after setUserAvatar, so for a matching username or user id the fixed image
		// replaces the loaded avatar.
		if(userInfo.getUsername().equals("support") || userInfo.getUserid() == 219511){
			viewHolder.mHeadIcon.setImageResource(R.drawable.support_avatar);
		}
		
		if(userInfo.getUsername().equals("LiveSupport") || userInfo.getUserid() == 90179161){
			viewHolder.mHeadIcon.setImageResource(R.drawable.livesupport_avatar);
		}
		return convertView;
	}

	class ViewHolderRevChat {
		public SimpleDraweeView mHeadIcon;
		public TextView tvUserName;
		public TextView tvSendTime;
		public TextView tvContent;
	}
}
