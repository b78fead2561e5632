/*
 * Holds the views of one browse list row, looked up once by id when the holder is built, so
 * binding does not search the view tree again. The fields are package-private, so BrowserAdapter
 * in the same package sets their content and click listeners directly. The living-with line is
 * hidden at construction when the profile_living_with boolean resource is false. Because that
 * happens only at construction, the line stays hidden for every row the holder later shows.
 */
package com.ralrofen.sociality.browse.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.browse.R;

public class BrowseItemViewHolder extends RecyclerView.ViewHolder {
	LinearLayout mLinearLayoutMain;
	
	SimpleDraweeView mImageViewAvatar;
	RelativeLayout mRelativeLayoutPhotoCount;
	TextView mTextViewPhotoCount;
	
	LinearLayout mLinearLayoutTextInfo;
	TextView mTextViewUserName;
	TextView mTextViewUserAge;
	TextView mTextViewUserAddress;
	TextView mTextViewLivingWith;
	TextView mTextViewHeadline;

	RelativeLayout mRelativeLayoutWink;
	ImageView mImageViewWink;
	RelativeLayout mRelativeLayoutMessages;
	ImageView mImageViewMessages;
	RelativeLayout mRelativeLayoutFavorite;
	ImageView mImageViewFavorite;

	public BrowseItemViewHolder(View itemView) {
		super(itemView);
		// Each id must be present in the inflated row; a missing one leaves its field null, and
		// the adapter's later calls on that field then fail.
		mLinearLayoutMain = (LinearLayout) itemView.findViewById(R.id.browse_item_linearlayout_main);

		mImageViewAvatar = (SimpleDraweeView) itemView.findViewById(R.id.browse_item_imageview_avatar);
		mRelativeLayoutPhotoCount = (RelativeLayout) itemView.findViewById(R.id.browse_item_relativelayout_photo_count);
		mTextViewPhotoCount = (TextView) itemView.findViewById(R.id.browse_item_textview_photo_count);

		mLinearLayoutTextInfo = (LinearLayout) itemView.findViewById(R.id.browse_item_linearlayout_text_info);
		mTextViewUserName = (TextView) itemView.findViewById(R.id.browse_item_textview_user_name);
		mTextViewUserAge = (TextView) itemView.findViewById(R.id.browse_item_textview_user_age);
		mTextViewUserAddress = (TextView) itemView.findViewById(R.id.browse_item_textview_user_address);
		mTextViewLivingWith = (TextView) itemView.findViewById(R.id.browse_item_textview_living_with);
		mTextViewHeadline = (TextView) itemView.findViewById(R.id.browse_item_textview_headline);

		mRelativeLayoutWink = (RelativeLayout) itemView.findViewById(R.id.browse_item_relativelayout_wink);
		mImageViewWink = (ImageView) itemView.findViewById(R.id.browse_item_imageview_wink);

		mRelativeLayoutMessages = (RelativeLayout) itemView.findViewById(R.id.browse_item_relativelayout_messages);
		mImageViewMessages = (ImageView) itemView.findViewById(R.id.browse_item_imageview_messages);

		mRelativeLayoutFavorite = (RelativeLayout) itemView.findViewById(R.id.browse_item_relativelayout_favorite);
		mImageViewFavorite = (ImageView) itemView.findViewById(R.id.browse_item_imageview_favorite);

		// The flag comes from resources, so the same value applies to every row. Hiding the parent
		// removes the text's whole container rather than just the text. That parent must be a
		// LinearLayout, or the cast throws ClassCastException.
		boolean disability = itemView.getResources().getBoolean(R.bool.profile_living_with);
		if (!disability) {
			((LinearLayout) mTextViewLivingWith.getParent()).setVisibility(View.GONE);
		}
	}
}
