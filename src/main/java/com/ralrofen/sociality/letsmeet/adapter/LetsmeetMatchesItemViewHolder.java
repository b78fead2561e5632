/*
 * Holds the views of one matches row, found once by id when the holder is built so the adapter can
 * fill them on every bind without more lookups. The layout must contain every id used here, and
 * the view types must match the casts.
 */
package com.ralrofen.sociality.letsmeet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.letsmeet.R;

public class LetsmeetMatchesItemViewHolder extends RecyclerView.ViewHolder {
	String name;
    SimpleDraweeView mHeadImg;
    LinearLayout mLinearLayoutGolden, mLinearLayoutStandard;
    TextView mBasicInfoTextGolden, mBasicInfo2TextGolden;
    ImageView mIconImgGolden;
    TextView mPhotoTextGolden;
    LinearLayout mLinearLayoutPhoto;

    TextView mLivingWithText;

    TextView mRedpoint;

    ImageView mImageViewWink, mImageViewMessage;
	TextView mMatchTime;

	public LetsmeetMatchesItemViewHolder(View itemView) {
		super(itemView);
		mHeadImg = (SimpleDraweeView) itemView.findViewById(R.id.favorite_item_head_img);
		mLinearLayoutGolden = (LinearLayout) itemView.findViewById(R.id.linearlayout_golden);
		mLinearLayoutStandard = (LinearLayout) itemView.findViewById(R.id.linearlayout_standard);
		mBasicInfoTextGolden = (TextView) itemView.findViewById(R.id.favorite_item_basicinfo_text_golden);
		((RelativeLayout)mBasicInfoTextGolden.getParent()).setVisibility(View.VISIBLE);
		mBasicInfo2TextGolden = (TextView) itemView.findViewById(R.id.favorite_item_basicinfo2_text_golden);
		mIconImgGolden = (ImageView) itemView.findViewById(R.id.favorite_item_icon_img_golden);
		mPhotoTextGolden = (TextView) itemView.findViewById(R.id.favorite_item_photonum_text);
		mLinearLayoutPhoto = (LinearLayout) itemView.findViewById(R.id.linearlayout_photo);
		mLivingWithText = (TextView) itemView.findViewById(R.id.live_with_textview);
		// A TextView serves as the red dot; the adapter only toggles its visibility.
		mRedpoint = (TextView) itemView.findViewById(R.id.redpoint_matches_list);
		mImageViewWink  = (ImageView)itemView.findViewById(R.id.iv_wink);
		mImageViewMessage = (ImageView)itemView.findViewById(R.id.iv_message);
		mMatchTime = (TextView)itemView.findViewById(R.id.textview_visit_time);
	}

}
