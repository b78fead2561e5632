/*
 * Builds the list row for a received HTML message on the same left-aligned text layout as plain
 * chat, with a bracketed placeholder string in place of the body. Rows are reused through a view
 * holder stored under the layout id as tag key. Because that key matches the text chat row, a row
 * recycled from either class passes the reuse check of the other. Here the time's visibility comes
 * only from the per-message map. Support accounts get a fixed drawable as the avatar's background
 * rather than its image.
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

public class MessageRevHtmlAdapter {
	private LayoutInflater mInflater;
	private int position;
	private View convertView;
	private MessageBean messageBean;
	private HashMap<Integer, Boolean> showTimeMap;
	private MessageUser userInfo;
	private Context context;

	public MessageRevHtmlAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap<Integer, Boolean> showTimeMap, MessageUser userInfo) {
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
		// A view is reused only when it carries a holder under this layout id; otherwise a new row
		// is inflated without a parent.
		if (convertView == null || convertView.getTag(resource_id) == null) {
			convertView = mInflater.inflate(resource_id, null);

			viewHolder = new ViewHolderRevChat();
			viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
			convertView.setTag(resource_id, viewHolder);
		} else {
			viewHolder = (ViewHolderRevChat) convertView.getTag(resource_id);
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
		
		// HTML bodies are not rendered; a placeholder is shown instead
		viewHolder.tvContent.setText("[ " + context.getResources().getString(R.string.HTML_Placeholder) + " ]");
		// Clears any compound drawable left on a reused row.
		viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		// The drawable is set as the background, so the avatar image loaded above stays in place
		// and this drawable is drawn behind it.
		if(userInfo.getUsername().equals("support") || userInfo.getUserid() == 219511){
			viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
		}
		
		if(userInfo.getUsername().equals("LiveSupport") || userInfo.getUserid() == 90179161){
			viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.livesupport_avatar));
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
