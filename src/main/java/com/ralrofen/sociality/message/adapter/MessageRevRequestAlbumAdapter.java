/*
 * Builds the row for a received private-album access request and sends the accept or reject
 * decision to the server. get binds the avatar, time and two buttons, and tags each button with a
 * ButtonTag that carries the row's holder and a decision code, 1 for accept and 0 for reject. The
 * adapter itself is the click listener. onClick applies the decision to the user and message
 * objects at once, disables both buttons and posts the decision. On a positive server result the
 * decision is written to the database; on an error, a failure or bad JSON, revertStatus clears it
 * and re-enables the buttons. The approved and reject flags on the MessageUser decide whether get
 * leaves the buttons active.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.message.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRevRequestAlbumAdapter implements View.OnClickListener {
	private LayoutInflater mInflater;
	private int position;
	private View convertView;
	private MessageBean messageBean;
	private HashMap<Integer, Boolean> showTimeMap;
	private MessageUser userInfo;
	private Context context;
	/**
	 * Used only after a successful decision, to read the stored message user and write the updated
	 * one.
	 */
	DBDao db;
	private HttpHelper httpHelper;

	public MessageRevRequestAlbumAdapter(Context context,
			LayoutInflater mInflater, int position, View convertView,
			ViewGroup parent, MessageBean messageBean,
			HashMap<Integer, Boolean> showTimeMap, MessageUser userInfo) {
		// Each adapter instance has its own HttpHelper, which onClick passes to the request.
		this.httpHelper = new HttpHelper();
		this.mInflater = mInflater;
		this.position = position;
		this.convertView = convertView;
		this.messageBean = messageBean;
		this.showTimeMap = showTimeMap;
		this.userInfo = userInfo;
		this.context = context;
		db = new DBDao(context);
	}

	public View get() {
		ViewHolderRevPhotoRequest viewHolder = null;
		int resource_id = R.layout.item_message_privacy_album_request;
		// Reuse needs a holder under this layout id. This layout has no head click listener.
		if (convertView == null || convertView.getTag(resource_id) == null) {
			convertView = mInflater.inflate(resource_id, null);

			viewHolder = new ViewHolderRevPhotoRequest();
			viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.mButtonAccecpt = (Button) convertView.findViewById(R.id.button_accept);
			viewHolder.mButtonReject = (Button) convertView.findViewById(R.id.button_reject);
			convertView.setTag(resource_id, viewHolder);
		} else {
			viewHolder = (ViewHolderRevPhotoRequest) convertView.getTag(resource_id);
		}
        // New tags are set on each bind so that a tap on a reused row reaches this row's holder.
        // The tag value 1 means accept and 0 means reject, and the same value is sent as the
        // decision code.
        ButtonTag bt0 = new ButtonTag();
        bt0.viewHolder = viewHolder;
        bt0.tag = 1;
        ButtonTag bt1 = new ButtonTag();
        bt1.viewHolder = viewHolder;
        bt1.tag = 0;
        viewHolder.mButtonAccecpt.setTag(bt0);
        viewHolder.mButtonReject.setTag(bt1);
        // This instance replaces whatever listener the reused buttons had, so clicks update this
        // adapter's userInfo and messageBean.
        viewHolder.mButtonAccecpt.setOnClickListener(this);
        viewHolder.mButtonReject.setOnClickListener(this);
        // Both texts are reset on each bind; the decided-state block below then overwrites either
        // one whose flag is 1.
        viewHolder.mButtonAccecpt.setText(context.getResources().getString(R.string.Accept));
        viewHolder.mButtonReject.setText(context.getResources().getString(R.string.Reject));
 
		if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}

		// The photo is loaded only for non-support users. The LiveSupport check runs after the
		// photo load and replaces its image.
		if (userInfo.getUsername().equals("support")) {// support
			viewHolder.mHeadIcon.setImageResource(R.drawable.support_avatar);
		} else {
			PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, userInfo.getGender(), userInfo.getPhoto());
		}
		if (userInfo.getUsername().equals("LiveSupport")) {
			viewHolder.mHeadIcon.setImageResource(R.drawable.livesupport_avatar);
		}
		// Once a decision is recorded, both buttons are disabled. They are re-enabled here
		// when neither flag is 1, so a recycled row does not keep the state it had before.
		if (userInfo.getApproved() == 1 || userInfo.getReject() == 1) {
			viewHolder.mButtonAccecpt.setEnabled(false);
			viewHolder.mButtonReject.setEnabled(false);
			if (userInfo.getApproved() == 1) {
				viewHolder.mButtonAccecpt.setText(context.getResources().getString(R.string.Accepted));
			}
			if (userInfo.getReject() == 1) {
				viewHolder.mButtonReject.setText(context.getResources().getString(R.string.Rejected));
			}
		} else {
			viewHolder.mButtonAccecpt.setEnabled(true);
			viewHolder.mButtonReject.setEnabled(true);
		}

		return convertView;
	}

    @Override
    public void onClick(View v) {
        // The tag set in get gives both the row's holder and which button was pressed.
        ButtonTag bt = (ButtonTag) v.getTag();
        final ViewHolderRevPhotoRequest vr = bt.viewHolder;
        if (bt.tag == 0) {
            userInfo.setReject(1);
            vr.mButtonReject.setText(context.getResources().getString(R.string.Rejected));
        }

        if (bt.tag == 1) {
            userInfo.setApproved(1);
            vr.mButtonAccecpt.setText(context.getResources().getString(R.string.Accepted));
        }
        // Both buttons are disabled before the request, so a second tap cannot start another
        // decision while this one is in flight.
        vr.mButtonAccecpt.setEnabled(false);
        vr.mButtonReject.setEnabled(false);
       
        // The user id is sent as a string, and bt.tag is sent as the decision code.
        RequestHelper.approvePrivateAlbumRequest(httpHelper, "" + userInfo.getUserid(), bt.tag, new CustomRequestCallBack(context) {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A results value above zero counts as success. Zero or a negative value
                    // reverts, and so does a JSON parse error.
                    int r = obj.getInt("results");
                    if (r > 0) {
                    	// Records the decision on the message as well: accept sets status "1" and
                    	// approved, reject sets status "-1" and reject. revertStatus uses "0".
                    	if(bt.tag>0){
                    		//同意
                            messageBean.setRequestAlbumStatus("1");
                            messageBean.getMessageUser().setApproved(1);
                    	}else{
                		//拒绝
                            messageBean.getMessageUser().setReject(1);
                            messageBean.setRequestAlbumStatus("-1");
                    	}
                    	
						// Copies the stored wink flag onto userInfo before the write, so
						// updateMessageUser keeps the value already in the database. If no stored
						// user exists, userInfo's own value is written.
						MessageUser mMessageUser = db.getMessageUser(userInfo.getUserid());
						if(mMessageUser!=null)
						userInfo.setIswinked(mMessageUser.getIswinked());
						db.updateMessageUser(userInfo);
                    } else {
                    	revertStatus(vr);
                    }
                } catch (JSONException e) {
                	revertStatus(vr);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
            	revertStatus(vr);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The base callback's failure handling runs first, then the decision is undone.
                super.onFailure(error, msg);
                revertStatus(vr);
            }

        });
    }
    
    /**
     * Clears both flags on userInfo and on the message's user and sets the status to "0", so the
     * next get shows the row as undecided with both buttons enabled.
     */
    private void revertStatus(ViewHolderRevPhotoRequest vr){
    	userInfo.setApproved(0);
    	userInfo.setReject(0);
    	messageBean.getMessageUser().setApproved(0);
    	messageBean.getMessageUser().setReject(0);
    	messageBean.setRequestAlbumStatus("0");
        vr.mButtonAccecpt.setEnabled(true);
        vr.mButtonReject.setEnabled(true);
    }

	class ViewHolderRevPhotoRequest {
		public SimpleDraweeView mHeadIcon;
		public TextView tvSendTime;
		public Button mButtonAccecpt;
		public Button mButtonReject;
	}
	
    /**
     * Static, so it holds no reference to the adapter. tag defaults to 0, the reject code.
     */
    private static class ButtonTag {
        public ViewHolderRevPhotoRequest viewHolder = null;
        public int tag = 0;
    }

}
