/*
 * Builds the centred row for a match-success message, showing the chat partner's avatar, the
 * current user's avatar, a greeting text and the message time. The partner's data comes from
 * userInfo; the current user's gender and first picture come from CacheUtils. The holder is stored
 * on the view under the layout id, so a recycled view from another layout is never reused here.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageMatchSuccessAdapter {
	private int position;
	private LayoutInflater mInflater;
	private View convertView;
	private MessageBean messageBean;
	private HashMap<Integer, Boolean> showTimeMap;
	private MessageUser userInfo;

	private Context context = null;

	public MessageMatchSuccessAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap<Integer, Boolean> showTimeMap, MessageUser userInfo) {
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
	 * Reuses convertView only when it carries a holder tagged with this layout id; otherwise it
	 * inflates a new view.
	 */
	public View get() {

		ViewHolderMatchSuccess viewHolder = null;
		int resource_id = R.layout.message_chatting_item_msg_match_left;

		// Tags are keyed by layout id, so each row helper finds only its own holder on a recycled
		// view.
		if (null == convertView || null == convertView.getTag(resource_id)) {

			convertView = mInflater.inflate(resource_id, null);
			viewHolder = new ViewHolderMatchSuccess();

			viewHolder.mYouImage = (SimpleDraweeView) convertView.findViewById(R.id.user_header);
			viewHolder.mMeImage = (SimpleDraweeView) convertView.findViewById(R.id.my_header);
			viewHolder.mMactchMessage = ((TextView) convertView.findViewById(R.id.tv_mactchmessage));
			viewHolder.mTime = ((TextView) convertView.findViewById(R.id.tv_sendtime));

			convertView.setTag(resource_id, viewHolder);

		} else {
			viewHolder = (ViewHolderMatchSuccess) convertView.getTag(resource_id);
		}

		String matchstr = MessageMatchSuccessAdapter.this.context.getString(R.string.LetsMeet_Match_success3);
		// The partner name sits inside the English literal, and the second line comes from the
		// string resource.
		viewHolder.mMactchMessage.setText("You and " + userInfo.getUsername() +" like each other\n" + matchstr);

		PhotoLoader.setUserAvatar(viewHolder.mYouImage, userInfo.getGender(), userInfo.getPhoto());

		// The first picture's icon is used as my avatar only when a picture exists and its icon is
		// non-null; otherwise HeadImg stays empty.
		String HeadImg = "";
		if ((CacheUtils.getInstance().getUserBean().getPictures().size() > 0) && (((PictureBean) CacheUtils.getInstance().getUserBean().getPictures().get(0)).getIcon() != null)) {
			HeadImg = ((PictureBean) CacheUtils.getInstance().getUserBean().getPictures().get(0)).getIcon();
		}
		PhotoLoader.setUserAvatar(viewHolder.mMeImage, CacheUtils.getInstance().getUserBean().getGender(), HeadImg);

		// Unlike other rows, this time is always visible because showTimeMap is never consulted
		// here. If parsing fails, a recycled view keeps its previous time text.
		try {
			viewHolder.mTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolderMatchSuccess {
		public View mMatchView;
		public SimpleDraweeView mMeImage;
		public SimpleDraweeView mYouImage;

		public TextView mMactchMessage;
		public TextView mTime;
	}
}
