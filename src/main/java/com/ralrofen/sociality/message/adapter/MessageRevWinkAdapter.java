/*
 * Builds or recycles the chat row for a wink received from another user and binds it to one
 * message. get inflates the left-hand wink layout only when no usable row exists, caches its views
 * in a ViewHolderRevWink tagged under the layout id, and on every call resets the time, avatar,
 * timestamp, wink text and reply button. Whether the reply button shows depends on the sender's
 * record in the local database. Pressing it posts a UserWinkEvent on the default EventBus, sends
 * the wink through XMPPUtils, and hides the button.
 */
package com.ralrofen.sociality.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.dialog.UserprofileOpenProfileDialog;
import com.ralrofen.sociality.lib.event.UserWinkEvent;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Wink Adapter
 */

public class MessageRevWinkAdapter {

    private LayoutInflater mInflater;

    private View convertView;

    private int position;

    private MessageBean messageBean;

    private HashMap<Integer, Boolean> showTimeMap;

    private MessageUser userInfo;

    private Context context;

    /**
     * Database access used on each bind to look up whether the sender has already been winked
     * back.
     */
    DBDao db;

    public MessageRevWinkAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean mMessageBean, HashMap<Integer, Boolean> mShowTimeMap, MessageUser userInfo) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = mMessageBean;
        this.showTimeMap = mShowTimeMap;
        this.userInfo = userInfo;
        this.context = context;
        db = new DBDao(context);

    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
        ViewHolderRevWink viewHolder = null;
        int resource_id = R.layout.message_chatting_item_msg_wink_left;
        // The holder is stored with the layout id as the tag key. A recycled view inflated from a
        // different layout has no entry under that key, so it is re-inflated instead of being cast
        // to the wrong holder.
        if ((convertView != null) && (convertView.getTag(resource_id) != null)) {
            viewHolder = (ViewHolderRevWink) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderRevWink();
            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.btnReplyWithWink = (Button) convertView.findViewById(R.id.btn_with_wink);

            viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
            final ViewHolderRevWink finalViewHolder = viewHolder;
            viewHolder.btnReplyWithWink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the profile passed to XMPPUtils.wink from the message's sender:
                    // username, user id as a string, gender and photo.
                    UserProfileBean userProfileBean = new UserProfileBean();
                    userProfileBean.getAccount().setUsername(messageBean.getMessageUser().getUsername());
                    userProfileBean.getAccount().setUsr_id(messageBean.getMessageUser().getUserid() + "");
                    userProfileBean.getAccount().setGender(messageBean.getMessageUser().getGender());
                    userProfileBean.getStatus().setIsBlocked(messageBean.getSendState() + "");
                    userProfileBean.getPhoto().setPicture(messageBean.getMessageUser().getPhoto());

                    // Subscribers receive the sender's id with isWinked 0 and winkState "1". The
                    // event is posted before the wink is sent.
                    UserWinkEvent userWinkEvent = new UserWinkEvent();
                    UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                    userProfileItemBean.setUsr_id(messageBean.getMessageUser().getUserid() + "");
                    userProfileItemBean.setIsWinked(0);
                    userWinkEvent.userProfileItemBean = userProfileItemBean;
                    userWinkEvent.winkState = "1";
                    EventBus.getDefault().post(userWinkEvent);
                    // The callback casts context to Activity, so this adapter must be built with
                    // an Activity context. It shows the profile dialog only while that activity is
                    // not finishing, because a dialog cannot be shown on a finishing activity's
                    // window.
                    XMPPUtils.wink(userProfileBean, new Runnable() {
                        @Override
                        public void run() {
                            if (!((Activity) context).isFinishing()) {
                                UserprofileOpenProfileDialog userprofileOpenProfileDialog = new UserprofileOpenProfileDialog(context);
                                userprofileOpenProfileDialog.show();
                            }
                        }
                    }, EventBus.getDefault());
                    // The button is hidden as soon as the click is handled, without waiting for
                    // the wink callback.
                    finalViewHolder.btnReplyWithWink.setVisibility(View.GONE);
                }
            });

            convertView.setTag(resource_id, viewHolder);
        }

        // The reply button's visibility is read from the local database on every bind, so a
        // reused row shows it for the message it now holds.
        MessageUser mMessageUser = db.getMessageUser(messageBean.getMessageUser().getUserid());
        // Example: a stored record with iswinked 1 hides the button. No record, or any other
        // iswinked value, shows it.
        if (mMessageUser != null && mMessageUser.getIswinked() == 1) {
            viewHolder.btnReplyWithWink.setVisibility(View.GONE);
        } else {
            viewHolder.btnReplyWithWink.setVisibility(View.VISIBLE);
        }

        // The map holds Boolean objects, so the null check avoids unboxing a missing entry. A
        // message id that is absent from the map, or mapped to false, hides the time.
        if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }

        // The "support" account gets a fixed avatar and a head that no longer responds to clicks.
        // Every other user gets the photo loaded by PhotoLoader.
        if (userInfo.getUsername().equals("support")) {
            viewHolder.mHeadIcon.setImageResource(R.drawable.support_avatar);
            viewHolder.mHeadIcon.setClickable(false);
        } else {
            PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, userInfo.getGender(), userInfo.getPhoto());
        }
        // "LiveSupport" is not "support", so PhotoLoader has already run for it. This line then
        // replaces that image with the fixed LiveSupport avatar.
        if (userInfo.getUsername().equals("LiveSupport")) {
            viewHolder.mHeadIcon.setImageResource(R.drawable.livesupport_avatar);
        }
        // If TimeUtils throws a ParseException, the stack trace is printed and the time view keeps
        // whatever text it had.
        try {
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.tvContent.setText(context.getResources().getString(R.string.wink_message));
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return convertView;
    }

    /**
     * Caches the row's views so a recycled row skips the findViewById lookups.
     */
    protected class ViewHolderRevWink {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName, tvSendTime, tvContent;
        public Button btnReplyWithWink;
    }
}
