/*
 * Holds the child views of one card in the Taurus browse list. They are found once by id when the
 * item view is inflated, so binding needs no further lookups. BrowserAdapterTaurus writes to these
 * package-visible fields on each bind and hides the verify icon and living-with line when they do
 * not apply. Its click handlers reach this holder through the tag of mLinearLayoutMain and read
 * the profile back from data.
 */
package com.ralrofen.sociality.browse.adapter.taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.browse.R;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

public class BrowseItemViewHolderTaurus extends RecyclerView.ViewHolder {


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
    TextView mTextViewLivingWith;
    ImageView mImageViewUserGender;
    ImageView mImageViewVerify;

    ImageView mImageViewFav;

    TextView mTextViewFav;


    /**
     * Each cast expects the layout to use the matching widget type for that id.
     */
    public BrowseItemViewHolderTaurus(View itemView) {
        super(itemView);
        mLinearLayoutMain = (LinearLayout) itemView.findViewById(R.id.browse_item_linearlayout_main);
        mImageViewAvatar = (SimpleDraweeView) itemView.findViewById(R.id.browse_item_imageview_avatar);
        mTextViewPhotoCount = (TextView) itemView.findViewById(R.id.browse_item_textview_photo_count);
        mLinearLayoutTextInfo = (LinearLayout) itemView.findViewById(R.id.browse_item_linearlayout_text_info);
        mTextViewUserName = (TextView) itemView.findViewById(R.id.browse_item_textview_user_name);
        mTextViewUserAge = (TextView) itemView.findViewById(R.id.browse_item_textview_user_age);
        mTextViewUserAddress = (TextView) itemView.findViewById(R.id.browse_item_textview_user_address);
        mTextViewLivingWith = (TextView) itemView.findViewById(R.id.browse_item_textview_living_with);
        mImageViewUserGender = (ImageView) itemView.findViewById(R.id.browse_item_gender_image);
        mImageViewVerify = (ImageView) itemView.findViewById(R.id.browse_item_verify_image);
        mImageViewFav = (ImageView) itemView.findViewById(R.id.browse_item_fav);
        mTextViewFav = (TextView) itemView.findViewById(R.id.browse_item_fav_tv);
    }
}
