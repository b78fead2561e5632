/*
 * Binds visitors from two lists into one RecyclerView, with unseen visitors first and then seen
 * ones, reusing the item_favd_me row layout through VisitorItemViewHolder. getItem maps each
 * adapter position onto one of the two lists, and every bind, the weekday grouping and the click
 * callbacks go through that mapping. A bind fills the same fields as a single-list row plus a
 * section subtitle, and stores the derived weekday label on each bean for the next row to compare.
 * Wink state is kept on the bean: it is set on tap and undone by either callback passed to
 * XMPPUtils.wink.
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

/**
 * 来访用户
 */
public class VisitorAdapter extends RecyclerView.Adapter<VisitorItemViewHolder> {

	/**
	 * Both lists are held by reference. Their sizes added together give the item count, and the
	 * unseen size marks the position where the seen section starts.
	 */
	private List<UserProfileItemBean> mUnSeeListBean;
	private List<UserProfileItemBean> mHadSeeListBean;

	//OnItemClick
	public interface OnItemClickLitener {
		void onItemClick(View view, int position, UserProfileItemBean userProfileItemBean);

		void onItemLongClick(View view, int position, UserProfileItemBean userProfileItemBean);
	}

	/**
	 * Optional. When it is null at bind time, rows get no click or long-click listener.
	 */
	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	Context context;
	LayoutInflater mLayoutInflater;

	public VisitorAdapter(Context context, List<UserProfileItemBean> mUnSeeListBean, List<UserProfileItemBean> mHadSeeListBean) {
		super();
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mUnSeeListBean = mUnSeeListBean;
		this.mHadSeeListBean = mHadSeeListBean;
	}

	@Override
	public VisitorItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = mLayoutInflater.inflate(R.layout.item_favd_me, parent, false);
		VisitorItemViewHolder viewHolder = new VisitorItemViewHolder(itemView);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final VisitorItemViewHolder holder, final int position) {


		final UserProfileItemBean data = (UserProfileItemBean) getItem(position);

		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the position captured when the row was bound, not the holder's
					// current position.
					mOnItemClickLitener.onItemClick(holder.itemView, position, data);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mOnItemClickLitener.onItemLongClick(holder.itemView, position, data);
					return true;
				}
			});
		}

		// Position 0 gets the unseen heading text, and the position equal to the unseen count gets
		// the seen heading. Every branch leaves the subtitle GONE. With no unseen visitors,
		// position 0 passes both checks and ends up with the seen heading.
		if(position == 0){
			holder.mTextViewSubTitle.setVisibility(View.GONE);
			holder.mTextViewSubTitle.setText(R.string.Un_See_Visitors);
		}
		if(position == mUnSeeListBean.size()){
			holder.mTextViewSubTitle.setVisibility(View.GONE);
			holder.mTextViewSubTitle.setText(R.string.Had_See_Visitors);
		}else if(position != 0){
			holder.mTextViewSubTitle.setVisibility(View.GONE);
		}


		holder.mTextViewUsername.setText(data.getUsername());

		// A dated bean gets its weekday label stored, and showTime hides that label when it equals
		// the label of the previous position.
		if (!TextUtils.isEmpty(data.getOrg_date())) {
			data.setTimeStr(DateUtils.getWeekDay(data.getOrg_date()));
			showTime(holder.mTextViewVisitTime, data, position);
		} else {
			// An undated bean takes the label of the row above so the next dated row still
			// compares against it; the label itself stays hidden.
			if (position > 0) {
				data.setTimeStr(((UserProfileItemBean) getItem(position - 1)).getTimeStr());
			}
			holder.mTextViewVisitTime.setVisibility(View.GONE);
		}

		//Living with
		if (context.getResources().getBoolean(R.bool.profile_living_with) && !data.getProfileHidden()) {
			// Shown only when the resource flag is on and the profile is not hidden. Besides an
			// empty joined text, text equal to the Please_ask_me string also hides the line, and
			// the text is written only in the other case.
			holder.mTextViewLivingWith.setVisibility(View.VISIBLE);

			String showStr = MustacheManager.getInstance().getDisability().getMustacheDataAll(data.getDisability(), ",", "");
			if (TextUtils.isEmpty(showStr)) {
				holder.mTextViewLivingWith.setVisibility(View.GONE);
			}
			if (showStr.equals(context.getResources().getString(R.string.Please_ask_me))) {
				holder.mTextViewLivingWith.setVisibility(View.GONE);
			} else {
				holder.mTextViewLivingWith.setText("Living with: " + showStr);
			}
		} else {
			holder.mTextViewLivingWith.setVisibility(View.GONE);
		}

		//profile hidden
		if (data.getProfileHidden()) {
			// A hidden profile shows the profile_hidden string in the age slot and removes the
			// region text, the dot and the wink button.
			holder.mTextViewRegion.setText("");
			holder.mTextViewAge.setText(context.getResources().getString(R.string.profile_hidden));
			holder.mTextViewAge.setVisibility(View.VISIBLE);
			holder.mTextViewDot.setVisibility(View.GONE);
			holder.mImageViewWink.setVisibility(View.GONE);
		} else {
			holder.mImageViewWink.setVisibility(View.VISIBLE);
			String addressStr = StringFormatUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
			holder.mTextViewRegion.setText(addressStr);
			holder.mTextViewRegion.setVisibility(View.VISIBLE);
			holder.mTextViewAge.setText(data.getAge());
			holder.mTextViewAge.setVisibility(View.VISIBLE);
			holder.mTextViewDot.setVisibility(View.VISIBLE);

			// Region is dropped when state and country are both empty, even if a city exists. The
			// dot is dropped only when region and age are both absent.
			if (TextUtils.isEmpty(data.getState()) && TextUtils.isEmpty(data.getCountry())) {
				holder.mTextViewRegion.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(data.getAge())) {
				holder.mTextViewAge.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(data.getState()) && TextUtils.isEmpty(data.getCountry()) && TextUtils.isEmpty(data.getAge())) {
				holder.mTextViewDot.setVisibility(View.GONE);
			}

		}

		//avatar hidden
		if (data.isPhotoHidden()) {
			// A hidden photo falls back to the gender's default avatar.
			PhotoLoader.setDefaultAvatar(holder.mImageViewAvatar, data.getGender());
		} else {
			PhotoLoader.setUserAvatar(holder.mImageViewAvatar, data.getGender(), data.getPicture());
		}

		// Selection is reset from the bean on every bind so a recycled row does not show another
		// visitor's wink.
		if (data.isWinked()) {
			holder.mImageViewWink.setSelected(true);
		} else {
			holder.mImageViewWink.setSelected(false);
		}
		holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (data.isWinked()) {
					ToastUtils.textToast(context, R.string.Wink_once_a_week);
				} else {// 选中状态
					// The mark is set before the request is sent. Both callbacks undo it, and the
					// first one also opens the profile dialog.
					data.setIsWinked();
					holder.mImageViewWink.setSelected(true);


					Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.heartbeat);
					holder.mImageViewWink.startAnimation(hyperspaceJumpAnimation);

					XMPPUtils.wink(data, new Runnable() {
						@Override
						public void run() {
							data.setUnWinked();
							holder.mImageViewWink.setSelected(false);
							UserprofileOpenProfileDialog userprofileOpenProfileDialog = new UserprofileOpenProfileDialog(context);
							userprofileOpenProfileDialog.show();
						}
					}, new Runnable() {
						@Override
						public void run() {
							// 失败，需要set回来
							data.setUnWinked();
							holder.mImageViewWink.setSelected(false);
						}
					}, EventBus.getDefault());
				}
			}
		});

		//Message
		holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The photo is copied only when the picture holder and its inner value are both
				// non-null. The user travels under the key messageUser to the MessageChat page.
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

		// Only the exact string "1" shows the online badge.
		if (data.getOnline().equals("1")) {
			showGreenPoint(holder.mImageViewAvatar, 1);
		} else {
			showGreenPoint(holder.mImageViewAvatar, 0);
		}

	}

	@Override
	public int getItemCount() {
		// The total over both sections; for example, 3 unseen and 2 seen give 5 rows.
		return mUnSeeListBean.size() + mHadSeeListBean.size();
	}

	/**
	 * Positions below the unseen count index the unseen list, and the rest index the seen list
	 * shifted down by that count. With 3 unseen visitors, position 4 maps to seen index 1.
	 */
	public Object getItem(int position) {
		return mUnSeeListBean.size() > position ?
				mUnSeeListBean.get(position) : mHadSeeListBean.get(position - mUnSeeListBean.size());
	}

	/**
	 * Shows the label at position 0 or when it differs from the previous position's stored label.
	 * The previous position can be the last unseen visitor, so the first seen visitor's label
	 * stays hidden when both fall on the same weekday.
	 */
	private void showTime(TextView mTextViewVisitTime, UserProfileItemBean data, int position) {
		mTextViewVisitTime.setText(data.getTimeStr());
		if (position == 0) {
			mTextViewVisitTime.setVisibility(View.VISIBLE);
		} else {
			String upperStr = data.getTimeStr();
			String lowerStr = ((UserProfileItemBean) getItem(position - 1)).getTimeStr();
			if (upperStr.equals(lowerStr)) {
				mTextViewVisitTime.setVisibility(View.GONE);
			} else {
				mTextViewVisitTime.setVisibility(View.VISIBLE);
			}
		}
	}

	//show green point
	private void showGreenPoint(View targetView, int count) {
		// The badge is cached in the avatar's tag, so it is created and styled once per view and
		// then only shown or hidden: zero hides it and any other count shows it.
		BadgeView badge = (BadgeView) targetView.getTag();
		if (badge == null) {
			badge = new BadgeView(context, targetView);
			targetView.setTag(badge);
			badge.setText("");
			badge.setBadgeBackgroundColor(Color.rgb(105, 221, 135));
			badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
			badge.setBadgeMargin(20, 13);
			badge.setTextSize(8);
		}
		if (count == 0) {
			badge.hide();
		} else {
			badge.show();
		}
	}

}
