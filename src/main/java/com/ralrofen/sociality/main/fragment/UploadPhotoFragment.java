package com.ralrofen.sociality.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.PicturesBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.UpdateAvatarEvent;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.main.R;
import com.ralrofen.sociality.main.callback.OnInitUserProfileListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadPhotoFragment extends BaseFragment {
    private static final int MSG_UPLOADED_PHOTO = 0x01;
    private static final int GOTO_NEXT_PAGE_TIMEOUT = 3 * 1000;

    @BindViewById(id = "ivUploadPhoto")
    private SimpleDraweeView ivUploadPhoto;

    @BindViewById(id = "tvUploadPhotoTipsOne")
    private TextView tvUploadPhotoTipsOne;

    @BindViewById(id = "tvUploadPhotoTipsTwo")
    private TextView tvUploadPhotoTipsTwo;

    @BindViewById(id = "tvSkip")
    private TextView tvSkip;

    @BindViewById(id = "ivUploadPhotoMask")
    private ImageView ivUploadPhotoMask;

    private OnInitUserProfileListener mOnInitUserProfileListener;

    private SharedPreferences pre;
    private UserBean userBean;

    private int defaultIcon;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_upload_photo, container, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        return contentView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventUtils.registerEventBus(this);
        userBean = CacheUtils.getInstance().getUserBean();
        if (userBean != null) {
            defaultIcon = "2".equals(userBean.getGender()) ? R.drawable.letsmeet_addphoto_button : "1".equals(userBean.getGender()) ?
                    R.drawable.letsmeet_addphoto_button_female : "16".equals(userBean.getGender()) ? R.drawable.letsmeet_addphoto_button_couple : R.drawable.letsmeet_addphoto_button;
            ivUploadPhoto.setImageResource(defaultIcon);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener = (OnInitUserProfileListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnInitUserProfileListener");
        }
    }

    @Override
    public void onDetach() {
        mOnInitUserProfileListener = null;
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @OnClickEvent(ids = {"ivUploadPhoto", "tvSkip", "tvUploadPhotoTipsOne"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.ivUploadPhoto || id == R.id.tvUploadPhotoTipsOne) {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 36);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            ActivityUtils.openPage(getContext(), "ImageSelector", bundle);
        } else if (id == R.id.tvSkip) {
            if (mOnInitUserProfileListener != null) {
                pre = getActivity().getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
                pre.edit().putBoolean(userBean.getUsr_id() + "_isSkipped", true).commit();
                mOnInitUserProfileListener.onSkipClickListener(view);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(CropedServiceEvent event) {
        if (event != null && TextUtils.isEmpty(event.jsonResult)) {
            return;
        }
        PicturesBean picturesBean = JSONObject.parseObject(event.jsonResult, PicturesBean.class);
        tvUploadPhotoTipsOne.setText(R.string.complete_profile_upload_photo_successful);
        tvUploadPhotoTipsTwo.setVisibility(View.INVISIBLE);
        tvSkip.setVisibility(View.GONE);
        ivUploadPhotoMask.setVisibility(View.VISIBLE);
        PhotoLoader.setCropPictureSmall(ivUploadPhoto, picturesBean.getPicture().getPicture(), getResources().getDrawable(defaultIcon));
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
        EventUtils.post(new UpdateAvatarEvent());
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOADED_PHOTO:
                    if (mOnInitUserProfileListener != null) {
                        mOnInitUserProfileListener.onPhotoUploadedSuccessful();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
