/*
 * Looks up the child views of an item_access_photo row once, when the holder is built, so that
 * AccessPhotoAdapter can fill them on every bind without searching again. It also keeps the
 * living-with views, which the adapter shows only under a resource flag, and a position field that
 * starts at 0.
 */
package com.ralrofen.sociality.myprofile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.myprofile.R;

public class AccessItemHolder  extends RecyclerView.ViewHolder{

    TextView mTextViewSubTitle;
    LinearLayout mLinearLayoutMainView;

    SimpleDraweeView mImageViewAvatar;
    TextView mTextViewUsername;

    TextView mTextViewLivingWith;
    /**
     * Container of the living-with text; the adapter makes it visible only when the
     * profile_living_with flag is set and disability data exists.
     */
    RelativeLayout mRelativeLayoutLivingWith;

    ImageView mImageViewLevel;

    TextView mTextViewAge;
    TextView mTextViewPhotoNum;
    ImageView mImageviewPhotoIcon;
    ViewGroup mAcceptBtn;

    int position;

    public AccessItemHolder(View itemView) {
        super(itemView);

        mTextViewSubTitle = (TextView)itemView.findViewById(R.id.textview_sub_title);
        mLinearLayoutMainView = (LinearLayout)itemView.findViewById(R.id.main_view);

        mImageViewAvatar = (SimpleDraweeView) itemView.findViewById(R.id.imageView_avatar);
        mTextViewUsername = (TextView)itemView.findViewById(R.id.textview_username);

        mTextViewLivingWith = (TextView)itemView.findViewById(R.id.textview_living_with);
        mRelativeLayoutLivingWith  = (RelativeLayout)itemView.findViewById(R.id.relativelayout_person_living_with);
        mImageViewLevel = (ImageView)itemView.findViewById(R.id.imageview_level);

        mTextViewAge = (TextView)itemView.findViewById(R.id.textview_age);
        mTextViewPhotoNum = (TextView)itemView.findViewById(R.id.textview_photo_num);
        mImageviewPhotoIcon = (ImageView)itemView.findViewById(R.id.imageview_photo_icon);
        mAcceptBtn = (ViewGroup)itemView.findViewById(R.id.access_btn);
        position = 0;

    }
}
