/*
 * Builds or recycles the right-hand chat row for a mail message sent by the current user. get
 * caches the row's views in a ViewHolderSendMail under the layout id, shows the time when the
 * shared map says so, loads the user's own avatar, and then picks a title, icon and text from the
 * message body. A message to "LiveSupport" whose body ends in '&' or '*' is shown as feedback with
 * that marker removed. Any other mail is shown as a three-line preview whose container opens
 * MessageEmailActivity.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;
import com.ralrofen.sociality.message.activity.MessageEmailActivity;

import java.text.ParseException;
import java.util.HashMap;

/**
 * Sent mail Adapter
 */

public class MessageSendMailAdapter {

    private LayoutInflater mInflater;

    private View convertView;

    private int position;

    private MessageBean messageBean;

    private HashMap<Integer, Boolean> showTimeMap;

    private MessageUser userInfo;

    private Context context;

    public MessageSendMailAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean mMessageBean, HashMap<Integer, Boolean> mShowTimeMap, MessageUser userInfo) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = mMessageBean;
        this.showTimeMap = mShowTimeMap;
        this.userInfo = userInfo;
        this.context = context;
    }

    /**
     * Returns the row for this adapter's message. The head listener is attached only when a new
     * row is inflated.
     */
    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {

        ViewHolderSendMail viewHolder = null;
        int resource_id = R.layout.message_chatting_item_msg_mail_right;
        if ((convertView != null) && (convertView.getTag(resource_id) != null)) {
            viewHolder = (ViewHolderSendMail) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderSendMail();
            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.readDetailBtn=(ViewGroup)convertView.findViewById(R.id.tv_chatcontent_parent);
            viewHolder.mImageview_email=(ImageView)convertView.findViewById(R.id.imageview_email);
            viewHolder.mTitle_email=(TextView)convertView.findViewById(R.id.title_email);
            viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
            convertView.setTag(resource_id, viewHolder);
        }


        // The Boolean from the map is unboxed only after the null check, so a message id with no
        // entry hides the time instead of throwing.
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
        /* * * 最后一个字符是＊ 或＆，显示 -- suggestions or question / Error，　并截取＊、＆之前的字符串显示DD */
        String cont ="";
        // cont holds the body's last character. For an empty body it stays empty, so neither
        // feedback branch matches. Example: "Add dark mode*" gives cont "*".
        if(messageBean.getBody().length()>0){
           cont = messageBean.getBody().substring(messageBean.getBody().length()-1, messageBean.getBody().length());
        }
        // Both feedback branches require the message's user to be "LiveSupport". The marker is
        // removed with substring(0, length-1), so "App crashes&" is shown as "App crashes" under
        // "Questions / Errors".
        if("LiveSupport".equals(messageBean.getMessageUser().getUsername()) && cont.equals("&")){
            viewHolder.mTitle_email.setText("Questions / Errors");
            viewHolder.mImageview_email.setVisibility(View.VISIBLE);
            viewHolder.mImageview_email.setBackgroundResource(R.drawable.message_feedback);
            viewHolder.tvContent.setText(messageBean.getBody().substring(0,messageBean.getBody().length()-1));
            // Feedback text has an effectively unlimited line count, while plain mail is capped at
            // three lines below. Each branch sets its own limit because the row may be recycled
            // from the other kind of message.
            viewHolder.tvContent.setMaxLines(1000);
        }else if("LiveSupport".equals(messageBean.getMessageUser().getUsername()) && cont.equals("*")){
            viewHolder.mTitle_email.setText("Suggestions");
            viewHolder.mImageview_email.setBackgroundResource(R.drawable.message_feedback);
            viewHolder.mImageview_email.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(messageBean.getBody().substring(0,messageBean.getBody().length()-1));
            viewHolder.tvContent.setMaxLines(1000);
        }else{
            // Plain mail shows the full body under the "EMAIL" title with the white mail icon.
            viewHolder.mImageview_email.setBackgroundResource(R.drawable.message_email_white);
            viewHolder.tvContent.setMaxLines(3);
            viewHolder.tvContent.setText(messageBean.getBody());
            viewHolder.mTitle_email.setText("EMAIL");
            viewHolder.mImageview_email.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Tapping the content area opens the full mail, passing the message's msgid and an
            // is_receiver flag.
            viewHolder.readDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, MessageEmailActivity.class);
                    intent.putExtra("msgId",messageBean.getMsgid());
                    // is_receiver is "0" when fromMe is 1, and "1" for any other value.
                    intent.putExtra("is_receiver",  messageBean.getFromMe()==1? "0" : "1");
                    context.startActivity(intent);
                }
            });
        }


        return convertView;
    }

    /**
     * Caches the row's views so a recycled row skips the findViewById lookups.
     */
    class ViewHolderSendMail {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName, tvSendTime, tvContent,mTitle_email;
        public ImageView mImageview_email;
        public ViewGroup readDetailBtn;
    }
}
