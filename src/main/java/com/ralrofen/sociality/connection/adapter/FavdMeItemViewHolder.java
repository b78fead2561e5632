/*
 * Holds the views of one item_favd_me row, looked up once when the holder is created, so
 * FavdMeAdapter can fill them on every bind without searching the layout again.
 */
package com.ralrofen.sociality.connection.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.connection.R;

public class FavdMeItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Avatar view; FavdMeAdapter also stores the online-dot badge in its tag.
     */
    SimpleDraweeView mImageViewAvatar;
    /**
     * Day header text, shown or hidden by FavdMeAdapter.showTime.
     */
    TextView mTextViewVisitTime;
    TextView mTextViewUsername;
    ImageView mImageViewGender;
    TextView mTextViewAge;
    TextView mTextViewRegion;
    /**
     * Shown or hidden by the adapter according to whether region and age have values.
     */
    TextView mTextViewDot;
    TextView mTextViewLivingWith;



    /**
     * Wink button whose selected state tracks the bean's winked flag.
     */
    ImageView mImageViewWink;
    ImageView mImageViewMessage;

    public FavdMeItemViewHolder(View itemView) {
        super(itemView);
        mImageViewAvatar = (SimpleDraweeView) itemView.findViewById(R.id.imageView_avatar);
        mTextViewVisitTime = (TextView) itemView.findViewById(R.id.textview_visit_time);
        mTextViewUsername = (TextView) itemView.findViewById(R.id.textview_username);
        mImageViewGender = (ImageView) itemView.findViewById(R.id.imageview_gender);
        mTextViewAge = (TextView) itemView.findViewById(R.id.textview_age);
        mTextViewRegion = (TextView) itemView.findViewById(R.id.textview_region);
        mTextViewDot = (TextView) itemView.findViewById(R.id.textview_dot);
        mTextViewLivingWith = (TextView) itemView.findViewById(R.id.live_with_textview);

        mImageViewWink = (ImageView) itemView.findViewById(R.id.iv_wink);
        mImageViewMessage = (ImageView) itemView.findViewById(R.id.iv_message);
    }
}
