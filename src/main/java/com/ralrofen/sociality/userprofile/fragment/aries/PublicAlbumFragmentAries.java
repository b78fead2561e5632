/*
 * Shows a user's public photo album as one page of the profile pager, building on
 * AlbumBaseFragment, whose inherited fields (views, beans, picture list) it fills and toggles.
 * Both profile beans arrive through the arguments Bundle written by getInstance. If the profile's
 * picture count is the text "0", or the picture list is empty, the album area is hidden and a
 * gender-based placeholder is shown; only the "0" case also posts a NoPhotoEvent. A touch listener
 * on the album pager decides whether the parent may intercept horizontal swipes.
 */
package com.ralrofen.sociality.userprofile.fragment.aries;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.event.NoPhotoEvent;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：Browse大头照相册
 *
 */
public class PublicAlbumFragmentAries extends AlbumBaseFragment {

    /**
     * Stores both beans as Serializable arguments under "user_profile" and "user_profile_item",
     * the same keys UserProfileFragmentAries uses, so they are restored when the system re-creates
     * the fragment.
     */
    public static PublicAlbumFragmentAries getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        PublicAlbumFragmentAries mPublicAlbumFragmentAries = new PublicAlbumFragmentAries();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        mPublicAlbumFragmentAries.setArguments(bundle);
        return mPublicAlbumFragmentAries;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_public_aries, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // The count is a string, and only the exact text "0" triggers this branch; a null or empty
        // count leaves the album visible.
        if (!TextUtils.isEmpty(userProfileItemBean.getNumberofpictures()) && userProfileItemBean.getNumberofpictures().equals("0")) {
            EventBus.getDefault().post(new NoPhotoEvent(true));
            rlAlbumContent.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
            setHeadView();
        }
    }

    @Override
    public View getAlbumItemView() {
        // Inflated with a null parent, so the item root's layout parameters are not resolved
        // against any container here.
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    @Override
    protected void requestPage() {
        if (mActivity != null) {
            // Skipped while mActivity is null; the profile response is delivered to the inherited
            // mCustomRequestCallBack.
            RequestHelper.requestUserProfile(new HttpHelper(), userProfileItemBean.getUsr_id(), mCustomRequestCallBack);
        }
    }

    @Override
    protected void initParams() {
        // listPictures is assigned before super.initParams() so the list is already in place when
        // the base setup runs; a null list is treated as size zero below.
        listPictures = userProfileBean.getPictures();
        super.initParams();
        int picturesSize = listPictures == null ? 0 : listPictures.size();
        if (picturesSize <= 0) {
            rlAlbumContent.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
            setHeadView();
        }

        vpAlbum.setOnTouchListener(new View.OnTouchListener() {
            // lastX keeps the ACTION_DOWN x position so the matching ACTION_UP can measure the
            // drag; it persists across gestures in this one listener.
            float lastX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 按下时记录坐标
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    // 松开时判断坐标移动方向
                    case MotionEvent.ACTION_UP:
                        // 根据移动坐标来判定是否为点击
                        if (Math.abs(lastX - event.getX()) < 10.0F) {
                            // A move under 10 px counts as a tap and changes nothing. Down at 100
                            // and up at 180 is a right swipe, so the parent is asked not to
                            // intercept; down at 180 and up at 100 hands interception back to the
                            // parent.
                            break;
                        } else if (lastX < event.getX()) {
                            // 向右滑动
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        } else if (lastX > event.getX()) {
                            // 向左滑动
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still scrolls
                // normally.
                return false;
            }
        });
    }


    // 设置头像
    private void setHeadView() {
        // Gender code "1" picks the woman image, "2" the man image and "16" the couple image; any
        // other value, including null, falls back to the man image. Calling equals on the literal
        // keeps a null gender from throwing.
        if ("1".equals(userProfileItemBean.getGender())) {
            tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_woman);
        } else if ("2".equals(userProfileItemBean.getGender())) {
            tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_man);
        } else if ("16".equals(userProfileItemBean.getGender())) {
            tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_couple);
        } else {
            tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_man);
        }
    }
}
