/*
 * Album fragment for a user's public pictures. When the item bean reports a picture count of
 * exactly "0", it posts NoPhotoEvent(true) on EventBus and switches to the empty panel with a
 * background chosen by gender. initParams does the same when the loaded pictures list is null or
 * empty. requestPage asks for the user's profile through the shared callback.
 */
package com.ralrofen.sociality.userprofile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.event.NoPhotoEvent;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * publicAlbum
 *
 */
public class PublicAlbumFragment extends AlbumBaseFragment {

    public static PublicAlbumFragment getInstance(UserProfileBean userProfileBean,
                                                  UserProfileItemBean userProfileItemBean) {
        PublicAlbumFragment mPublicAlbumFragmentTaurus = new PublicAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);//将收到的用户信息bean传给子fragment
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        mPublicAlbumFragmentTaurus.setArguments(bundle);
        return mPublicAlbumFragmentTaurus;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_public_taurus, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Only a non-empty count equal to "0" counts as no photo; a null or empty count, or a
        // count such as "3", leaves the album visible.
        boolean hasNoPhoto = !TextUtils.isEmpty(userProfileItemBean.getNumberofpictures()) && userProfileItemBean.getNumberofpictures().equals("0");
        if(hasNoPhoto){
            EventBus.getDefault().post(new NoPhotoEvent(true));
            rlAlbumContent.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
            showRequestButton();
        }
        setAlbumDrawable(R.drawable.camera);
}

    @Override
    public void requestPage(){
        if(mActivity!=null){
            // Unlike LuxuryAlbumFragment, no picture key is passed; the request is skipped when
            // there is no activity.
            RequestHelper.requestUserProfile(new HttpHelper(), userProfileItemBean.getUsr_id() , mCustomRequestCallBack);
        }
    }

    @Override
    protected void initParams(){
        // Set before super.initParams. A null list is treated as size 0 below, so both null and
        // empty lists switch to the empty panel.
        listPictures = userProfileBean.getPictures();
        super.initParams();
        int picSize = listPictures == null ? 0 : listPictures.size();
        if(picSize <=0){
            //no photo
            rlAlbumContent.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
            showRequestButton();
        }
    }

    @Override
    public View getAlbumItemView(){
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_taurus,null);
    }

    private void showRequestButton() {
        // Chooses the empty panel background by gender through MustacheManager. Female, male and
        // couple each have their own drawable, and any other value falls back to the male one.
        if (MustacheManager.getInstance().getGender().isFemale(userProfileItemBean.getGender())) {
            tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_woman);
        } else if (MustacheManager.getInstance().getGender().isMale(userProfileItemBean.getGender())) {
            tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_man);
        } else if (MustacheManager.getInstance().getGender().isCouple(userProfileItemBean.getGender())) {
            tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_couple);
        } else {
            tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_man);
        }
    }

}
