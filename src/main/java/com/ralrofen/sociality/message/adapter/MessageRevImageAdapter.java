/*
 * Builds the list row for a received image message and opens a gallery dialog when the image
 * button is tapped. The constructor takes a FragmentActivity because the dialog is shown through
 * its support fragment manager. get reuses a row only when it carries a view holder stored under
 * the image layout id; otherwise it inflates the layout and caches a new holder. The image URL is
 * not kept in its own field: it is cut out of the message body at click time.
 */
package com.ralrofen.sociality.message.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.dialog.GalleryDialogFragment;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageRevImageAdapter {
	private LayoutInflater mInflater;
	private int position;
	private View convertView;
	private MessageBean messageBean;
	private HashMap<Integer, Boolean> showTimeMap;
	private MessageUser userInfo;
	private FragmentActivity context;

	public MessageRevImageAdapter(FragmentActivity context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap<Integer, Boolean> showTimeMap, MessageUser userInfo) {
		this.mInflater = mInflater;
		this.position = position;
		this.convertView = convertView;
		this.messageBean = messageBean;
		this.showTimeMap = showTimeMap;
		this.userInfo = userInfo;
		this.context=context;
	}

	public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
		ViewHolderRevImage viewHolder = null;
		int resource_id = R.layout.message_chatting_item_msg_img_left;
		// Rows of other message types lack a holder under this layout id, so they are not reused
		// here and a new image row is inflated.
		if (convertView == null || convertView.getTag(resource_id) == null) {
			convertView = mInflater.inflate(resource_id, null);

			viewHolder = new ViewHolderRevImage();
			viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvImageBtn = convertView.findViewById(R.id.image_btn);
			// The head listener is set only at inflation, so a reused row keeps its first
			// listener.
			viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
			convertView.setTag(resource_id, viewHolder);
		} else {
			viewHolder = (ViewHolderRevImage) convertView.getTag(resource_id);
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
		
		// A new listener is set on every bind, replacing the one from the row's previous message,
		// so a tap reads the body of the message bound last.
		viewHolder.tvImageBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// extract the image URL from the src="..." attribute of the body
				String head = "src=\"";
				// Expects the body to contain the src=" marker followed later by a closing quote.
				// For a body of <img src="a.jpg"> this keeps a.jpg"> and the next line cuts it
				// before the first quote, which gives a.jpg.
				String tempStr = messageBean.getBody().substring(messageBean.getBody().indexOf(head)+head.length());
				// Along with the URL, the dialog gets the current user's id from the cache
				// singleton.
				GalleryDialogFragment galleryDialogFragment = GalleryDialogFragment.newInstance(tempStr.substring(0,tempStr.indexOf("\"")),CacheUtils.getInstance().getUserBean().getUsr_id());
				galleryDialogFragment.show(context.getSupportFragmentManager(),"");
			}});
		// Set as the background, so the loaded avatar image stays on top of this drawable.
		if(userInfo.getUsername().equals("support") || userInfo.getUserid() == 219511){
			viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
		}
		
		if(userInfo.getUsername().equals("LiveSupport") || userInfo.getUserid() == 90179161){
			viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.livesupport_avatar));
		}
		return convertView;
	}

	class ViewHolderRevImage {
		public SimpleDraweeView mHeadIcon;
		public TextView tvUserName;
		public TextView tvSendTime;
		public View tvImageBtn;
	}
}
