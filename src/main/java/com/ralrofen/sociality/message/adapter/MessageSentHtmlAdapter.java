/*
 * Builds or recycles the right-hand chat row for an HTML message sent by the current user, showing
 * a bracketed placeholder instead of the content. get reuses the text-message layout and caches
 * its views in a ViewHolderSend under that layout id. It then sets the time visibility, the user's
 * own avatar, the placeholder and the timestamp. Delivery state is not consulted: the retry
 * button, hint and progress bar are always hidden.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

/**
 * SEND HTML Adapter
 */

public class MessageSentHtmlAdapter {

    private LayoutInflater mInflater;

    private View convertView;

    private int position;

    private MessageBean messageBean;

    private HashMap<Integer, Boolean> showTimeMap;

    private MessageUser userInfo;

    private Context context;

    public MessageSentHtmlAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean mMessageBean, HashMap<Integer, Boolean> mShowTimeMap, MessageUser userInfo) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = mMessageBean;
        this.showTimeMap = mShowTimeMap;
        this.userInfo = userInfo;
        this.context = context;
    }

    /**
     * Attaches no click listeners to any of the row's views.
     */
    public View get() {
        ViewHolderSend viewHolder = null;
        int resource_id = R.layout.message_chatting_item_msg_text_right;
        if ((convertView != null) && (convertView.getTag(resource_id) != null)) {
            viewHolder = (ViewHolderSend) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderSend();

            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.message_send_failed_progress);
            viewHolder.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);
            convertView.setTag(resource_id, viewHolder);
        }


        // As in the other rows, a missing map entry or a false value hides the time, and the null
        // check avoids unboxing null.
        if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        PhotoLoader.setMyAvatar(viewHolder.mHeadIcon);
        // Example: a placeholder string "X" appears as "[ X ]". The message body itself is never
        // shown.
        viewHolder.tvContent.setText("[ " + context.getResources().getString(R.string.HTML_Placeholder) + " ]");
        try {
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // These three views are hidden on every bind because the layout is shared with text rows,
        // and a recycled row may still show them from an earlier bind.
        viewHolder.tvHintTips.setVisibility(View.GONE);
        viewHolder.sendFailed.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Caches the row's views so a recycled row skips the findViewById lookups.
     */
    class ViewHolderSend {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName, tvSendTime, tvContent, tvHintTips;
        public Button sendFailed;
        public ProgressBar progressBar;
    }
}
