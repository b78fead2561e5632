/*
 * Builds or recycles the chat-list row for a received message whose type has no dedicated layout,
 * showing a fixed placeholder text. Construct it with the row's data, then call `get()`. `get()`
 * uses the shared `showTimeMap` for timestamp visibility and loads the sender's avatar from gender
 * and photo. It wires the given head click listener to the avatar and the view-profile button. Two
 * support accounts, matched by username or user id, get a fixed avatar background.
 */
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

public class MessageUnKnowTypeAdapter {

    private int position;
    private Context context;
    private MessageBean messageBean;
    private View convertView;
    private LayoutInflater mInflater;
    private MessageUser userInfo;
    private HashMap<Integer, Boolean> showTimeMap;

    public MessageUnKnowTypeAdapter(Context context, LayoutInflater mInflater,
                                    int position, View convertView, ViewGroup parent,
                                    MessageBean messageBean, HashMap<Integer, Boolean> showTimeMap,
                                    MessageUser userInfo) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = messageBean;
        this.showTimeMap = showTimeMap;
        this.userInfo = userInfo;
        this.context = context;
    }

    class ViewHolderUnknowType {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName;
        public TextView tvContent;
        public TextView tvSendTime;
        public Button viewProfileBtn;
    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
        ViewHolderUnknowType viewHolder = null;
        int resource_id;
        resource_id = R.layout.message_chatting_item_msg_unknow_left;
        // The holder is keyed by the layout id, so only views inflated from this layout are
        // reused.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderUnknowType();
            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.viewProfileBtn = (Button) convertView.findViewById(R.id.tv_view_profile_btn);
            // The avatar listener is attached only when the view is first inflated, while the
            // profile button below receives the listener passed on each call.
            viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
            convertView.setTag(resource_id, viewHolder);
        } else {
            viewHolder = (ViewHolderUnknowType) convertView.getTag(resource_id);
        }
        // A missing map entry counts as hidden, and the null check avoids unboxing null.
        if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, userInfo.getGender(), userInfo.getPhoto());
        try {
            viewHolder.tvSendTime.setText(TimeUtils
                    .transformTimeInside(messageBean.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The text is always the placeholder string, whatever the message body holds, and any
        // compound drawables around it are cleared.
        viewHolder.tvContent.setText(R.string.Unknow_message_body);
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        viewHolder.viewProfileBtn.setOnClickListener(OnClikeHead);

        // Requires a non-null username. Both checks run, so if an account matched both, the second
        // background would be the one left on the avatar.
        if (userInfo.getUsername().equals("support") || userInfo.getUserid() == 219511) {
            viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
        }
        if (userInfo.getUsername().equals("LiveSupport") || userInfo.getUserid() == 90179161) {
            viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
        }

        return convertView;
    }

}
