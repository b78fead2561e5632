/*
 * Album fragment for the pictures a profile stores under key 9 of its extra pictures map. The
 * factory packs both profile beans into the argument bundle. requestPage asks the server for the
 * user's profile with the same key. initParams then picks that list before handing over to the
 * base class setup.
 */
package com.ralrofen.sociality.userprofile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;

import java.util.List;

public class LuxuryAlbumFragment extends AlbumBaseFragment {

    /**
     * Uses the same two argument keys, user_profile and user_profile_item, as the other album
     * fragments in this package.
     */
    public static LuxuryAlbumFragment getInstance(UserProfileBean userProfileBean,
                                                       UserProfileItemBean userProfileItemBean) {
        LuxuryAlbumFragment mLuxuryAlbumFragment = new LuxuryAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        mLuxuryAlbumFragment.setArguments(bundle);
        return mLuxuryAlbumFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_public_taurus, container, false);
    }

    @Override
    protected void requestPage(){
        if(mActivity!=null){
            // Skipped when the fragment has no activity; the shared mCustomRequestCallBack
            // receives the reply.
            RequestHelper.requestUserProfile(new HttpHelper(), userProfileItemBean.getUsr_id(),"9" , mCustomRequestCallBack);
        }
    }


    @Override
    protected void initParams(){
        // Raw cast of whatever is stored under key 9; it is set before super.initParams so the
        // base setup runs with this list.
        listPictures = (List) userProfileBean.getExtra_pictures().get("9");
        super.initParams();
    }

    @Override
    public View getAlbumItemView(){
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_taurus,null);
    }
}
