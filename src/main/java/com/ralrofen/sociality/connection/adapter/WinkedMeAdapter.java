/*
 * Shows a list of user profile beans as rows of the item_favd_me layout in a RecyclerView.
 * onBindViewHolder fills each row: name, a weekday header grouped against the previous row, an
 * optional living-with line, region and age with a hidden-profile variant, the avatar, a wink
 * toggle, a message button and an online badge. The adapter reads the caller's list by position,
 * and binding writes timeStr and the winked flag back onto those beans. Each row's header
 * therefore depends on the label already stored on the bean before it.
 */
package com.ralrofen.sociality.connection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrofen.sociality.connection.R;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.UserprofileOpenProfileDialog;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.DateUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.widget.BadgeView;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WinkedMeAdapter extends RecyclerView.Adapter<WinkedMeViewHolder> {

	/**
	 * Held by reference, not copied. Rows read beans by position, and bind steps write timeStr and
	 * the winked state back onto these same objects, so the caller sees those changes.
	 */
	private List<UserProfileItemBean> mWinkedListBean;

	/**
	 * Row callbacks. The listener receives the position and bean captured when the row was bound.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position, UserProfileItemBean bean);

		void onItemLongClick(View view, int position, UserProfileItemBean bean);
	}

	Context context;

	LayoutInflater mLayoutInflater;

	private OnItemClickLitener mOnItemClickLitener;

	/**
	 * Set this before rows are bound. onBindViewHolder attaches click and long-click handlers only
	 * if a listener exists at bind time, so rows bound earlier keep no handler.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public WinkedMeAdapter(Context context, List<UserProfileItemBean> mWinkedListBean) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(this.context);
		this.mWinkedListBean = mWinkedListBean;
	}

	@Override
	public WinkedMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = mLayoutInflater.inflate(R.layout.item_favd_me, parent, false);
		WinkedMeViewHolder winkedMeViewHolder = new WinkedMeViewHolder(rootView);
		return winkedMeViewHolder;
	}

	@Override
	public void onBindViewHolder(final WinkedMeViewHolder holder, final int position) {
		// getItem returns Object, so the bean must be cast.
		final UserProfileItemBean data = (UserProfileItemBean) getItem(position);
		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(holder.itemView, position, data);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mOnItemClickLitener.onItemLongClick(holder.itemView, position, data);
					// Returning true consumes the long click so the plain click does not fire.
					return true;
				}
			});
		}


		holder.mTextViewSubTitle.setVisibility(View.GONE);


		holder.mTextViewUsername.setText(data.getUsername());
		// A row with an org_date gets a weekday label and may show it as a header. A row without
		// one inherits the previous bean's label, so the next row still compares against the same
		// group, and its own time view stays hidden.
		if (!TextUtils.isEmpty(data.getOrg_date())) {
			data.setTimeStr(DateUtils.getWeekDay(data.getOrg_date()));

			showTime(holder.mTextViewVisitTime, data, position);
		} else {
			if (position > 0) {
				UserProfileItemBean pre = (UserProfileItemBean) getItem(position - 1);
				data.setTimeStr(pre.getTimeStr());
			}
			holder.mTextViewVisitTime.setVisibility(View.GONE);
		}


		// The line shows only when the boolean resource is on and the profile is not hidden. It is
		// hidden again when the joined disability text comes back empty.
		if (context.getResources().getBoolean(R.bool.profile_living_with) && data.getProfileHidden() == false) {
			holder.mTextViewLivingWith.setVisibility(View.VISIBLE);

			String livingStr = MustacheManager.getInstance().getDisability().getMustacheDataAll
					(data.getDisability(), ",", "");
			if (TextUtils.isEmpty(livingStr)) {
				holder.mTextViewLivingWith.setVisibility(View.GONE);
			}
			holder.mTextViewLivingWith.setText("Living with: " + livingStr);

		} else {
			holder.mTextViewLivingWith.setVisibility(View.GONE);
		}


		//hidden profile: show "profile hidden" instead of age and address, hide the wink button
		holder.mTextViewRegion.setVisibility(View.VISIBLE);
		holder.mTextViewAge.setVisibility(View.VISIBLE);
		if (data.getProfileHidden() == true) {
			holder.mTextViewRegion.setText("");
			holder.mTextViewAge.setText(context.getResources().getString(R.string.profile_hidden));
			holder.mTextViewDot.setVisibility(View.GONE);

			holder.mImageViewWink.setVisibility(View.GONE);

		} else {
			holder.mImageViewWink.setVisibility(View.VISIBLE);
			String location = StringFormatUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
			holder.mTextViewRegion.setText(location);
			holder.mTextViewAge.setText(data.getAge());

			holder.mTextViewDot.setVisibility(View.VISIBLE);


			//hide some fields when data is empty
			if (TextUtils.isEmpty(data.getState()) && TextUtils.isEmpty(data.getCountry())) {
				// Views set to GONE here are set back to VISIBLE at the start of each bind.
				holder.mTextViewRegion.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(data.getAge())) {
				holder.mTextViewAge.setVisibility(View.GONE);
			}
			// Region hides when state and country are both empty, even if a city is present. The
			// dot between region and age hides only when state, country and age are all empty.
			if (TextUtils.isEmpty(data.getState()) && TextUtils.isEmpty(data.getCountry()) && TextUtils.isEmpty(data
					.getAge())) {
				holder.mTextViewDot.setVisibility(View.GONE);
			}
		}

		//default avatar when the photo is hidden
		if (data.isPhotoHidden()) {
			PhotoLoader.setDefaultAvatar(holder.mImageViewAvatar, data.getGender());

		} else {
			PhotoLoader.setUserAvatar(holder.mImageViewAvatar, data.getGender(), data.getPicture());
		}

		//winked
		if (data.isWinked()) {
			holder.mImageViewWink.setSelected(true);
		} else {
			holder.mImageViewWink.setSelected(false);
		}
		// A new listener is attached on every bind because it captures this row's bean and holder.
		holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An already-winked bean only gets a toast. Otherwise the bean and icon switch to
				// winked before the request is sent, and either callback passed to XMPPUtils.wink
				// reverts both. The first callback also opens the open-profile dialog.
				if (data.isWinked()) {
					ToastUtils.textToast(context, R.string.Wink_once_a_week);
				} else {
					data.setIsWinked(); //immediately effect
					holder.mImageViewWink.setSelected(true);

					Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.heartbeat);
					holder.mImageViewWink.startAnimation(hyperspaceJumpAnimation);

					XMPPUtils.wink(data, new Runnable() {
						@Override
						public void run() {
							data.setUnWinked();    //set back and show dialog
							holder.mImageViewWink.setSelected(false);
							UserprofileOpenProfileDialog dialog = new UserprofileOpenProfileDialog(context);
							dialog.show();
						}
					}, new Runnable() {
						@Override
						public void run() {
							data.setUnWinked();    //set back
							holder.mImageViewWink.setSelected(false);
						}
					}, EventBus.getDefault());


				}

			}
		});


		// Builds the chat peer from the bean. Gender becomes a string by concatenation, and the
		// photo is copied only when both the picture object and its inner value are non-null. The
		// chat page is opened by the name "MessageChat" with the user under the key "messageUser".
		holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageUser user = new MessageUser();
				user.setUsername(data.getUsername());
				user.setUserid(data.getUsr_id());
				user.setGender(data.getGender() + "");
				if (data.getPicture() != null && data.getPicture().getPicture() != null) {
					user.setPhoto(data.getPicture().getPicture());
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("messageUser", user);
				ActivityUtils.openPage(context, "MessageChat", bundle);
			}
		});

		//online dot
		if (data.getOnline().equals("1")) {
			showGreenPoint(holder.mImageViewAvatar, 1);
		} else {
			showGreenPoint(holder.mImageViewAvatar, 0);
		}
	}

	@Override
	public int getItemCount() {
		return mWinkedListBean.size();
	}

	public Object getItem(int position) {
		return mWinkedListBean.get(position);
	}


	/**
	 * Treats the label as a group header. The first row always shows it, and later rows show it
	 * only when it differs from the previous bean's label. For labels Mon, Mon, Tue the three rows
	 * show, hide and show.
	 */
	private void showTime(TextView mTextViewVisitTime, UserProfileItemBean data, int position) {
		mTextViewVisitTime.setText(data.getTimeStr());
		if (position == 0) {
			mTextViewVisitTime.setVisibility(View.VISIBLE);
		} else {
			UserProfileItemBean pre = (UserProfileItemBean) getItem(position - 1);
			if (data.getTimeStr().equals(pre.getTimeStr())) {
				mTextViewVisitTime.setVisibility(View.GONE);
			} else {
				mTextViewVisitTime.setVisibility(View.VISIBLE);
			}
		}

	}


	/**
	 * The badge is created once per avatar view and cached in that view's tag, so a recycled
	 * holder reuses it instead of adding another. A count of 0 hides it and any other value shows
	 * it.
	 */
	private void showGreenPoint(View targetView, int count) {
		BadgeView badgeView = (BadgeView) targetView.getTag();
		if (badgeView == null) {
			badgeView = new BadgeView(context, targetView);
			targetView.setTag(badgeView);
			badgeView.setText("");
			badgeView.setBadgeBackgroundColor(Color.rgb(105, 221, 135));
			badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
			badgeView.setBadgeMargin(20, 13);
			badgeView.setTextSize(8);
		}

		if (count == 0) {
			badgeView.hide();
		} else {
			badgeView.show();
		}
	}
}
