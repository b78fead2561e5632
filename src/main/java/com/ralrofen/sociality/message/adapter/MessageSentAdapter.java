/*
 * Builds or recycles the right-hand chat row for a text message sent by the current user and shows
 * its delivery state. get caches the row's views in a ViewHolderSend under the layout id. On every
 * call it sets the time visibility, the user's own avatar, the timestamp and the body text. A
 * chain on the message's send state decides whether the retry button, hint text and progress bar
 * show, and which hint string appears. The retry button passes the message to the
 * MessageChatResend given to get, along with a callback that swaps the button for the progress
 * bar.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;
import com.ralrofen.sociality.message.activity.MessageChatActivity;

import java.text.ParseException;
import java.util.HashMap;

/**
 * SEND TEXT ADAPTER
 */

public class MessageSentAdapter {

    private LayoutInflater mInflater;

    private View convertView;

    private int position;

    private MessageBean messageBean;

    private HashMap<Integer, Boolean> mShowTimeMap;

    private MessageUser userInfo;

    private Context context;

    public MessageSentAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean mMessageBean, HashMap<Integer, Boolean> mShowTimeMap, MessageUser userInfo) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = mMessageBean;
        this.mShowTimeMap = mShowTimeMap;
        this.userInfo = userInfo;
        this.context = context;
    }

    /**
     * resend handles retry requests from the button. Listeners are set on every call, so they
     * refer to this adapter's message even on a recycled row.
     */
    public View get(MessageChatActivity.MessageChatResend resend) {

        ViewHolderSend viewHolder = null;
        int resource_id = R.layout.message_chatting_item_msg_text_right;
        // The tag is keyed by the layout id. A missing view, or one inflated from another layout,
        // gets a fresh inflation; otherwise the cached holder is reused.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderSend();

            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.message_send_failed_progress);
            viewHolder.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);
            convertView.setTag(resource_id, viewHolder);
        } else {
            viewHolder = (ViewHolderSend) convertView.getTag(resource_id);
        }


        // The null check comes first because unboxing a missing Boolean would throw. An absent or
        // false entry hides the time.
        if (mShowTimeMap.get(messageBean.getId()) != null && mShowTimeMap.get(messageBean.getId())) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        PhotoLoader.setMyAvatar(viewHolder.mHeadIcon);
        // On a ParseException the time view keeps its previous text.
        try {
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The body text goes through MsgPubilcClass.showContent rather than a plain setText.
        MsgPubilcClass.showContent(messageBean.getBody(), viewHolder.tvContent);
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Show retry button and hint text depending on the send state
        if (-2 == messageBean.getSendState()) {
            // Each state sets every view it needs because the row may be recycled from a message
            // in another state. State -2 shows only the retry button.
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else if (1001 == messageBean.getSendState()) {
            // States that allow a retry show the retry button together with a hint. 1001, 2004,
            // 2007, 2003/2005 and 3001 to 3003 each map to their own string.
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.request_failed);
        } else if (2006 == messageBean.getSendState()) {
            // States 2006, -3 and -4 show a hint without a retry button, so the message cannot be
            // resent from this row.
            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.message_sender_is_blocked);
        } else if (2004 == messageBean.getSendState()) {
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2004);
        } else if (-3 == messageBean.getSendState()) {
            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.message_self_block_member);
        } else if (-4 == messageBean.getSendState()) {
            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.message_self_hide_profile);
        } else if (-5 == messageBean.getSendState()) {
            // State -5 hides the hint and the retry button but leaves the progress bar as it was.
            // Every other branch hides the progress bar.
            viewHolder.tvHintTips.setVisibility(View.GONE);
            viewHolder.sendFailed.setVisibility(View.GONE);
        } else if (2007 == messageBean.getSendState()) {
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2007);
        } else if (2003 == messageBean.getSendState() || 2005 == messageBean.getSendState()) {
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2003_2005);
        } else if (3001 == messageBean.getSendState() || 3002 == messageBean.getSendState() || 3003 == messageBean.getSendState()) {
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_3001_3002_3003);
        } else {
            // Any other send state hides all three views.
            viewHolder.tvHintTips.setVisibility(View.GONE);
            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        final ViewHolderSend finalViewHolder = viewHolder;
        viewHolder.sendFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the Runnable passed to sendMessageAgain runs, it hides the retry button and
                // shows the progress bar on the holder captured here.
                resend.sendMessageAgain(messageBean, new Runnable() {
                    @Override
                    public void run() {
                        finalViewHolder.sendFailed.setVisibility(View.GONE);
                        finalViewHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        // Tapping your own avatar opens the "MyProfile" page. context is cast to BaseActivity, so
        // the click fails unless the adapter was built with one.
        viewHolder.mHeadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).openPage("MyProfile", Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        });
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
