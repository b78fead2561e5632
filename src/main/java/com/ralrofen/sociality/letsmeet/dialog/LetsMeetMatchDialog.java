/*
 * Shows a full-screen match dialog that pairs the current user's avatar with the matched user's,
 * and on construction records the matched user as a MessageUser row in the local database. The
 * constructor inflates the layout, then initView binds the avatars and buttons and calls
 * saveMessageUser, so messageUser is built before any click can read it. The profile button passes
 * that object to the MessageChat page and closes the dialog, while the cancel button only closes
 * it.
 */
package com.ralrofen.sociality.letsmeet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;

public class LetsMeetMatchDialog extends Dialog implements View.OnClickListener {
    private TextView mTitle_tv;
    private SimpleDraweeView mMyHeader, mUserHeader;
    private TextView mUserProfileBtn;
    private TextView mCancelBtn;
    private UserProfileItemBean userProfileItemBean;
    private MessageUser messageUser;

    /**
     * userProfileItemBean must be non-null, because initView and saveMessageUser read it during
     * the constructor.
     */
    public LetsMeetMatchDialog(Context context, UserProfileItemBean userProfileItemBean) {
        super(context, R.style.fullscreen_dialog); //设置风格
        setContentView(R.layout.dialog_its_match); //加载布局文件
        this.userProfileItemBean = userProfileItemBean;
        initView();

    }

    private void initView() {
        mTitle_tv = (TextView) findViewById(R.id.match_title_tv);
        String matchstr = getContext().getString(R.string.LetsMeet_Match_Success);
        mTitle_tv.setText(matchstr);
        mMyHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        mUserHeader = (SimpleDraweeView) findViewById(R.id.my_header);
        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture());
        PhotoLoader.setMyAvatar(mMyHeader);
        mUserProfileBtn = (TextView) findViewById(R.id.user_profile_btn);
        mCancelBtn = (TextView) findViewById(R.id.cancel);
        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        saveMessageUser();

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.user_profile_btn) { //open messageChat
            Bundle bundle = new Bundle();
            // The chat page receives the same object that was written to the database during
            // construction.
            bundle.putSerializable("messageUser", messageUser);
            ActivityUtils.openPage(getContext(), "MessageChat", bundle);
            cancel();
        } else if (i == R.id.cancel) {
            cancel();
        }
    }

    /**
     * 保存到MessageUser库
     */
    public void saveMessageUser() {
        messageUser = new MessageUser();
        messageUser.setUsername(userProfileItemBean.getUsername());
        messageUser.setUserid(userProfileItemBean.getUsr_id());
        messageUser.setGender("" + userProfileItemBean.getGender());
        // Reply permission comes from the current user's cached account, not from the matched
        // user: it is 1 when isGolden is true and 0 otherwise.
        int canReply = 0;
        if (CacheUtils.getInstance().getUserBean().isGolden()) {
            canReply = 1;
        }
        messageUser.setCan_reply(canReply);
        // When there is no picture, the photo is left unset on the stored row.
        if (userProfileItemBean.getPicture() != null) {

            messageUser.setPhoto(userProfileItemBean.getPicture().getPicture());
        }
        // Stores 0 when the profile is marked blocked and 1 when it is not.
        messageUser.setBlock(Integer.parseInt(userProfileItemBean.isBlocked() ? "0" : "1"));
        DBDao dbDao = new DBDao(getContext());
        dbDao.addMessageUser(messageUser);

    }

}
