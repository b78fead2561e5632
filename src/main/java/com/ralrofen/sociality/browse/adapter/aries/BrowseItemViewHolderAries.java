/*
 * Holds the child views of one card in the Aries browse grid. They are found once by id when the
 * item view is inflated, so binding needs no further lookups. BrowserAdapterAries writes to these
 * package-visible fields on each bind. Its click handlers reach this holder through the tag of
 * mLinearLayoutMain and read the profile back from data.
 */
package com.ralrofen.sociality.browse.adapter.aries;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.browse.R;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

public class BrowseItemViewHolderAries extends RecyclerView.ViewHolder {

    /**
     * Profile shown by this card right now; it is replaced on every bind because RecyclerView
     * reuses the holder for other positions.
     */
    public UserProfileItemBean data;
    LinearLayout mLinearLayoutMain;
    SimpleDraweeView mImageViewAvatar;
    TextView mTextViewPhotoCount;
    LinearLayout mLinearLayoutTextInfo;
    TextView mTextViewUserName;
    TextView mTextViewUserAge;
    TextView mTextViewUserAddress;
    ImageView mImageViewUserGender;
    ImageView mImageViewFav;
    TextView mTextViewFav;

    /**
     * Each cast expects the layout to use the matching widget type for that id.
     */
    public BrowseItemViewHolderAries(View itemView){
        super(itemView);
        mLinearLayoutMain = (LinearLayout) itemView.findViewById(R.id.browse_item_linearlayout_main);
        mImageViewAvatar = (SimpleDraweeView) itemView.findViewById(R.id.browse_item_imageview_avatar);
        mTextViewPhotoCount = (TextView) itemView.findViewById(R.id.browse_item_textview_photo_count);
        mLinearLayoutTextInfo = (LinearLayout) itemView.findViewById(R.id.browse_item_linearlayout_text_info);
        mTextViewUserName = (TextView) itemView.findViewById(R.id.browse_item_textview_user_name);
        mTextViewUserAge = (TextView) itemView.findViewById(R.id.browse_item_textview_user_age) ;
        mTextViewUserAddress = (TextView) itemView.findViewById(R.id.browse_item_textview_user_address);
        mImageViewUserGender = (ImageView) itemView.findViewById(R.id.browse_item_gender_image);
        mImageViewFav = (ImageView)itemView.findViewById(R.id.browse_item_fav);
        mTextViewFav = (TextView) itemView.findViewById(R.id.browse_item_fav_tv);
    }
}
