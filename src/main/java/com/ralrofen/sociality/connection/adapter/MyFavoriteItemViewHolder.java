/*
 * Holds the views of one item_favd_me row for MyFavoriteAdapter. They are looked up by id once in
 * the constructor, so each bind reuses them instead of searching the view tree again.
 */
package com.ralrofen.sociality.connection.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.connection.R;

public class MyFavoriteItemViewHolder extends RecyclerView.ViewHolder {

	/**
	 * A Fresco SimpleDraweeView. The adapter also uses its tag to store the online badge it builds
	 * for this view.
	 */
	SimpleDraweeView mImageViewAvatar;
	TextView mTextViewVisitTime;
	TextView mTextViewUsername;
	ImageView mImageViewGender;
	TextView mTextViewAge;
	TextView mTextViewRegion;

	/**
	 * The separator between age and region, which the adapter hides when both are absent.
	 */
	TextView mTextViewDot;
	TextView mTextViewLivingWith;

	ImageView mImageViewWink;
	ImageView mImageViewMessage;

	public MyFavoriteItemViewHolder(View itemView) {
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
