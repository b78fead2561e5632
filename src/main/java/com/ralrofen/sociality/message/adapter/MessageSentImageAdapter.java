/*
 * Builds or recycles the chat-list row for an image message sent by the current user. The
 * constructor only stores the row's data and the candidate recycled view, so `get()` must be
 * called afterwards to produce the row. `get()` reads the shared `showTimeMap` to decide whether
 * the timestamp is visible. It always shows the current user's own avatar and hides the failure,
 * progress and tip views. Tapping the image opens a gallery dialog for the image address cut out
 * of the message body.
 */
package com.ralrofen.sociality.message.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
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

public class MessageSentImageAdapter {

    private int position;
    private MessageBean messageBean;
    private View convertView;
    private LayoutInflater mInflater;
    private MessageUser userInfo;
    /**
     * Keyed by message id; a `true` value shows the timestamp, and an id with no entry is treated
     * as hidden.
     */
    private HashMap<Integer, Boolean> showTimeMap;
    private FragmentActivity context;

    public MessageSentImageAdapter(FragmentActivity context, LayoutInflater mInflater,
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

    class ViewHolderSendImage {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName;
        public TextView tvSendTime;
        public Button sendFailed;
        public ProgressBar progressBar;
        public View tvImageBtn;
        public TextView tvHintTips;
    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
        ViewHolderSendImage viewHolder = null;
        int resource_id;
        resource_id = R.layout.message_chatting_item_msg_img_right;
        // The holder is stored under the layout id as the tag key, so a recycled view inflated for
        // a different row layout has no such tag and is inflated afresh instead of being cast to
        // the wrong holder.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderSendImage();
            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.message_send_failed_progress);
            viewHolder.tvImageBtn = (convertView.findViewById(R.id.image_btn));
            viewHolder.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);
            convertView.setTag(resource_id, viewHolder);
        } else {
            viewHolder = (ViewHolderSendImage) convertView.getTag(resource_id);
        }
        // The null check comes before unboxing the `Boolean`, because ids missing from the map
        // would otherwise throw.
        if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        PhotoLoader.setMyAvatar(viewHolder.mHeadIcon);
        // If the time cannot be parsed, the text is left as it was, so a recycled view keeps the
        // previous row's time.
        try {
            viewHolder.tvSendTime.setText(TimeUtils
                    .transformTimeInside(messageBean.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // These views are hidden on every call, so no state left on a recycled view survives.
        viewHolder.tvHintTips.setVisibility(View.GONE);
        viewHolder.sendFailed.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);

        viewHolder.tvImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is expected to hold an HTML-like `src="..."` attribute; the address is
                // the text after the first `src="` up to the next quote, e.g. `<img src="a.jpg"/>`
                // yields `a.jpg`.
                String head = "src=\"";
                String tempStr = messageBean.getBody().substring(messageBean.getBody().indexOf(head) + head.length());
                // The dialog also receives the logged-in user's id from the cached user bean.
                GalleryDialogFragment galleryDialogFragment = GalleryDialogFragment.newInstance(tempStr.substring(0, tempStr.indexOf("\"")),
                        CacheUtils.getInstance().getUserBean().getUsr_id());
                galleryDialogFragment.show(context.getSupportFragmentManager(), "");
            }
        });

        return convertView;
    }

}
