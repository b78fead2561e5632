/*
 * Looks up each child view of a row once, when the holder is created, so the adapter can fill a
 * recycled row without searching the view tree again. The fields are package-private, so the
 * adapter in the same package reads them directly.
 */
package com.ralrofen.sociality.connection.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.connection.R;

public class WinkedMeViewHolder extends RecyclerView.ViewHolder {
	TextView mTextViewSubTitle;
	SimpleDraweeView mImageViewAvatar;
	TextView mTextViewVisitTime;
	TextView mTextViewUsername;
	ImageView mImageViewGender;
	TextView mTextViewAge;
	TextView mTextViewRegion;
	TextView mTextViewDot;
	TextView mTextViewLivingWith;
	ImageView mImageViewWink;
	ImageView mImageViewMessage;

	/**
	 * Each id must exist in the inflated row layout, since findViewById returns null for an id it
	 * cannot find.
	 */
	public WinkedMeViewHolder(final View itemView) {
		super(itemView);
		mTextViewSubTitle = (TextView) itemView.findViewById(R.id.textview_sub_title);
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
