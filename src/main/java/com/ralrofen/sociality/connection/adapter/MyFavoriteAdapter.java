/*
 * Binds a list of profile beans into RecyclerView rows, one row per bean, inflated from
 * item_favd_me and held by MyFavoriteItemViewHolder. Each bind fills the name, a weekday label, a
 * living-with line, region and age, the avatar and an online badge, and wires click, long-click,
 * wink and message actions. The weekday label is worked out per row and stored back on the bean,
 * and the next row reads it to decide whether to repeat the label, so binding changes the beans.
 * Wink state also lives on the bean: it is set on tap and undone by either callback passed to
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我对谁感兴趣
 */
public class MyFavoriteAdapter extends RecyclerView.Adapter<MyFavoriteItemViewHolder> {

	//OnItemClick
	public interface OnItemClickLitener {
		void onItemClick(View view, int position, UserProfileItemBean userProfileItemBean);

		void onItemLongClick(View view, int position, UserProfileItemBean userProfileItemBean);
	}

	/**
	 * Optional. When it is null at bind time, rows get no click or long-click listener, and rows
	 * already bound only pick it up on their next bind.
	 */
	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * Held by reference from the constructor, so changes made by the caller reach the screen only
	 * after a notify call on this adapter.
	 */
	List<UserProfileItemBean> listVisitorBean = new ArrayList<UserProfileItemBean>();
	Context context;
	LayoutInflater mLayoutInflater;

	public MyFavoriteAdapter(Context context, List<UserProfileItemBean> listVisitorBean) {
		super();
		this.context = context;
		this.listVisitorBean = listVisitorBean;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public MyFavoriteItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = mLayoutInflater.inflate(R.layout.item_favd_me, parent, false);
		MyFavoriteItemViewHolder viewHolder = new MyFavoriteItemViewHolder(itemView);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final MyFavoriteItemViewHolder holder, final int position) {

		final UserProfileItemBean data = (UserProfileItemBean) getItem(position);
		holder.mTextViewUsername.setText(data.getUsername());

		// A bean with a date gets its weekday label computed and stored, and showTime hides that
		// label when it matches the row above, so consecutive rows of one day share a single
		// label.
		if (!TextUtils.isEmpty(data.getOrg_date())) {
			data.setTimeStr(DateUtils.getWeekDay(data.getOrg_date()));
			showTime(holder.mTextViewVisitTime, data, position);
		} else {
			// An undated bean takes the label of the row above without showing it, so the next
			// dated row still compares against the running label. At position 0 the bean keeps
			// whatever timeStr it already held.
			if (position > 0) {
				data.setTimeStr(((UserProfileItemBean) getItem(position - 1)).getTimeStr());
			}
			holder.mTextViewVisitTime.setVisibility(View.GONE);
		}

		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the holder's layout position at click time rather than the position
					// captured at bind, because items may have moved since then.
					int pos = holder.getLayoutPosition();
					mOnItemClickLitener.onItemClick(holder.itemView, pos, data);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int pos = holder.getLayoutPosition();
					mOnItemClickLitener.onItemLongClick(holder.itemView, pos, data);
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			});
		}

		//Living with
		if (context.getResources().getBoolean(R.bool.profile_living_with) && !data.getProfileHidden()) {
			// The line shows only when the boolean resource enables it and the profile is not
			// hidden. The disability entries are joined with commas, and an empty result hides the
			// line.
			holder.mTextViewLivingWith.setVisibility(View.VISIBLE);

			String showStr = MustacheManager.getInstance().getDisability().getMustacheDataAll(data.getDisability(), ",", "");
			if (TextUtils.isEmpty(showStr)) {
				holder.mTextViewLivingWith.setVisibility(View.GONE);
			}

			holder.mTextViewLivingWith.setText("Living with: " + showStr);
		} else {
			holder.mTextViewLivingWith.setVisibility(View.GONE);
		}

		//profile hidden
		if (data.getProfileHidden()) {
			// A hidden profile shows the profile_hidden string in the age slot, blanks the region
			// and removes both the dot and the wink button.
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

			// Region is dropped when state and country are both empty, even if a city is present.
			// The dot separator is dropped only when region and age are both absent.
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
			// A hidden photo gets the gender's default avatar instead of the user's picture.
			PhotoLoader.setDefaultAvatar(holder.mImageViewAvatar, data.getGender());
		} else {
			PhotoLoader.setUserAvatar(holder.mImageViewAvatar, data.getGender(), data.getPicture());
		}

		// Selection is reset from the bean on every bind, so a recycled row does not keep the wink
		// state of the bean it showed before.
		if (data.isWinked()) {
			holder.mImageViewWink.setSelected(true);
		} else {
			holder.mImageViewWink.setSelected(false);
		}
		holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// If the bean is already winked, the tap only shows a toast and sends no request.
				if (data.isWinked()) {
					ToastUtils.textToast(context, R.string.Wink_once_a_week);
				} else {// 选中状态
					// The bean and the button are marked before the request is sent. Both
					// callbacks given to XMPPUtils.wink undo this mark, and the first one also
					// opens the profile dialog.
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
				// Gender becomes a String by concatenation. The photo is copied only when the
				// picture holder and its inner value are both non-null, so the MessageUser may
				// carry no photo. The user is passed under the key messageUser to the page named
				// MessageChat.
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

		// Only the exact string "1" counts as online; any other value hides the badge.
		if (data.getOnline().equals("1")) {
			showGreenPoint(holder.mImageViewAvatar, 1);
		} else {
			showGreenPoint(holder.mImageViewAvatar, 0);
		}

	}

	@Override
	public int getItemCount() {
		return listVisitorBean.size();
	}

	/**
	 * Returns Object, so callers cast the result, and an index outside the list throws from
	 * List.get.
	 */
	public Object getItem(int position) {
		return listVisitorBean.get(position);
	}

	/**
	 * Sets the label text, then shows it at position 0 or when it differs from the previous bean's
	 * stored label. For example, rows Monday, Monday, Tuesday come out shown, hidden, shown. The
	 * previous label is read from the bean, not recomputed, so it must have been written by an
	 * earlier bind.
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
		// The badge is cached in the avatar view's tag, so it is built and styled once per view
		// and reused when the holder is bound again. A count of zero hides it and any other value
		// shows it.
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
