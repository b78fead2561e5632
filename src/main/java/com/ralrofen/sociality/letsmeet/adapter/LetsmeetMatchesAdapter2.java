/*
 * Binds a list of user profile beans to rows of the matches list and wires each row's actions.
 * onBindViewHolder fills the avatar, name, the age and address line, badges and the unseen red
 * dot, then attaches handlers that open the profile page, send a wink or open a chat. Beans are
 * edited in place when rows are opened or winked. Time labels are grouped by showTime, which
 * relies on static flags shared by every instance of this adapter, so initShowTime must be called
 * before a fresh set of rows is bound or later group labels stay hidden.
 */
package com.ralrofen.sociality.letsmeet.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.UserprofileOpenProfileDialog;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.mustache.MustacheData;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.DateUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LetsmeetMatchesAdapter2 extends RecyclerView.Adapter<LetsmeetMatchesItemViewHolder> {


	Context mContext;
	LayoutInflater mLayoutInflater;

	/**
	 * The caller's list is kept by reference, so getItemCount and binding read its current
	 * contents; adding or removing items needs a matching notify call on this adapter.
	 */
	private List<UserProfileItemBean> mListBean;
	BaseFragment fragment;
	String DOT;
	public LetsmeetMatchesAdapter2(Context context, List<UserProfileItemBean> listBean, BaseFragment fragment) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mListBean = listBean;
		this.fragment = fragment;
		// Separator placed between age and address, built once from the dot string resource with a
		// space on each side.
		DOT = " " + mContext.getResources().getString(R.string.dot) + " ";
	}

	@Override
	public LetsmeetMatchesItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout and view type; attachToRoot is false because RecyclerView
		// attaches the view itself.
		View mView = mLayoutInflater.inflate(R.layout.favorite_list_item_view, parent, false);
		LetsmeetMatchesItemViewHolder matchesItemViewHolder = new LetsmeetMatchesItemViewHolder(mView);
		return matchesItemViewHolder;
	}

	@Override
	public void onBindViewHolder(final LetsmeetMatchesItemViewHolder holder, final int position) {
		// The row click handler reads the list again at this captured position, while the wink and
		// message handlers use this bean directly.
		final UserProfileItemBean data = mListBean.get(position);

		holder.mHeadImg.setTag(Integer.valueOf(position));
		PhotoLoader.setUserAvatar(holder.mHeadImg, data.getGender(), data.getPicture());
		// The photo strip is never shown in this list.
		holder.mLinearLayoutPhoto.setVisibility(View.GONE);

		// The red dot marks a profile the user has not opened yet; the row click hides it and sets
		// had_see on the bean.
		if(!data.isHad_see()){
			holder.mRedpoint.setVisibility(View.VISIBLE);
		}else{
			holder.mRedpoint.setVisibility(View.GONE);
		}
		// Only the golden layout is used; the standard one is INVISIBLE rather than GONE, so it
		// still takes up its space.
		holder.mLinearLayoutGolden.setVisibility(View.VISIBLE);
		holder.mLinearLayoutStandard.setVisibility(View.INVISIBLE);

		// The income badge needs both the app_is_mm flag and an income_verify of exactly "1";
		// calling equals on the literal means a null value just hides the badge.
		if (mContext.getResources().getBoolean(R.bool.app_is_mm)
				&& "1".equals(mListBean.get(position).getIncome_verify())) {
			holder.mIconImgGolden.setVisibility(View.VISIBLE);
		} else {
			holder.mIconImgGolden.setVisibility(View.GONE);
		}

		holder.mBasicInfoTextGolden.setText(mListBean.get(position).getUsername());



		// The living-with line needs the profile_living_with flag and a visible profile;
		// disability values are joined with commas, and an empty result hides the line.
		if (mContext.getResources().getBoolean(R.bool.profile_living_with) && !data.getProfileHidden()) {
			holder.mLivingWithText.setVisibility(View.VISIBLE);
			String disabilityStr = MustacheManager.getInstance().getDisability().getMustacheDataAll(data.getDisability(),
					",", "");
			if (TextUtils.isEmpty(disabilityStr)) {
				holder.mLivingWithText.setVisibility(View.GONE);
			}
			holder.mLivingWithText.setText("Living with: " + disabilityStr);
		} else {
			holder.mLivingWithText.setVisibility(View.GONE);
		}

		// Hidden profiles get no wink button; the app_show_wink check further down can still hide
		// it for visible profiles.
		if (data.getProfileHidden()) {
			holder.mImageViewWink.setVisibility(View.GONE);
		} else {
			holder.mImageViewWink.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getCountry()) && !CacheUtils.getInstance().getUserBean().getCountry().equals("-1")) {
			MustacheData.getDataItem(mContext, 1001, "" + CacheUtils.getInstance().getUserBean().getCountry());
		}
		StringBuilder interestedIns = new StringBuilder();
		String address = StringFormatUtils.getAddressString(data.getCountry(),
				data.getState(), data.getCity());
		interestedIns.append(address);
		// Hidden profiles show a fixed notice in place of age and address. Otherwise both values
		// are needed: age "29" with address "A" gives "29" + DOT + "A", and if either is empty the
		// text is cleared, since the holder may have been recycled from another row.
		if(data.getProfileHidden()){
			holder.mBasicInfo2TextGolden.setText(R.string.Connection_profile_hidden);
		}	else if (!TextUtils.isEmpty(mListBean
				.get(position).getAge()) && !TextUtils.isEmpty(interestedIns.toString())) {
			holder.mBasicInfo2TextGolden.setText(mListBean.get(position).getAge() + DOT + interestedIns.toString());
		}else {
			holder.mBasicInfo2TextGolden.setText("");
		}

		holder.mPhotoTextGolden.setText(mListBean.get(position).getNumberofpictures());

		// When Utils.isFastClick reports true the tap is ignored; otherwise the bean is marked
		// seen in memory before the profile page opens with it as "user_profile" and
		// isFromLetsmeet false.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					holder.mRedpoint.setVisibility(View.GONE);
					data.setHad_see(true);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user_profile", (Serializable) mListBean.get(position));
					bundle.putBoolean("isFromLetsmeet", false);
					ActivityUtils.openPage(mContext, "UserProfile", bundle);
				}
			}
		});

		// This runs after the hidden-profile check, so turning off app_show_wink hides the wink on
		// every row.
		if (!mContext.getResources().getBoolean(R.bool.app_show_wink)) {
			holder.mImageViewWink.setVisibility(View.GONE);
		}
		// The selected state mirrors isWinked and is set on every bind because holders are reused.
		if (data.isWinked()) {
			holder.mImageViewWink.setSelected(true);
		} else {
			holder.mImageViewWink.setSelected(false);
		}
		holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A bean that is already winked only gets a toast; otherwise the wink is shown as
				// sent at once, with selection and a heartbeat animation, before XMPPUtils.wink
				// runs.
				if (data.isWinked()) {
					ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
				} else {
					data.setIsWinked();
					holder.mImageViewWink.setSelected(true);
					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.heartbeat);
					holder.mImageViewWink.startAnimation(anim);

					// Both callbacks undo the early state on the bean and the button. The first
					// also opens UserprofileOpenProfileDialog unless the activity is finishing,
					// which needs mContext to be an Activity or the cast throws.
					XMPPUtils.wink(data, new Runnable() {
						@Override
						public void run() {
							data.setUnWinked();
							holder.mImageViewWink.setSelected(false);
							if (!((Activity) mContext).isFinishing()) {
								UserprofileOpenProfileDialog userprofileOpenProfileDialog = new UserprofileOpenProfileDialog(mContext);
								userprofileOpenProfileDialog.show();
							}
						}
					}, new Runnable() {
						@Override
						public void run() {
							data.setUnWinked();
							holder.mImageViewWink.setSelected(false);
						}
					},EventBus.getDefault());
				}
			}
		});

		holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Builds a minimal MessageUser for the chat page; gender becomes a string, and the
				// photo is copied only when both the picture object and its inner picture are
				// non-null.
				MessageUser user = new MessageUser();
				user.setUsername(data.getUsername());
				user.setUserid(data.getUsr_id());
				user.setGender("" + data.getGender());
				if (data.getPicture() != null && data.getPicture().getPicture() != null) {
					user.setPhoto(data.getPicture().getPicture());
				}

				Bundle bundle = new Bundle();
				bundle.putSerializable("messageUser", user);
				ActivityUtils.openPage(mContext, "MessageChat", bundle);

			}
		});


		//显示时间
		if(!TextUtils.isEmpty(data.getMeet_time())){
			// Whether a label shows depends on meet_time, but the label text comes from org_date
			// through DateUtils.getWeekDay.
			String weekDay = DateUtils.getWeekDay(data.getOrg_date());
			showTime( holder.mMatchTime,weekDay,data);

		} else {
			holder.mMatchTime.setVisibility(View.GONE);
		}

	}

	@Override
	public int getItemCount() {
		return mListBean.size();
	}


	// Shows each time label only on the first item of its group; the rest hide it.
	private void showTime(TextView mTextViewVisitTime,String timeStr,UserProfileItemBean data){
		// The text is cleared and the view made visible first because a recycled holder may carry
		// another row's label or GONE state.
		mTextViewVisitTime.setText("");
		mTextViewVisitTime.setVisibility(View.VISIBLE);
		// Each branch follows one pattern with its own static flag and bean field. Example after
		// initShowTime: beans A then B, both "Today", are bound. A finds isTodayShown false, sets
		// A.isFirstToday and the flag, and shows "Today". B finds the flag set and hides its
		// label. When A is bound again later, its own isFirstToday keeps the label. The first bean
		// bound wins, not the lowest position.
		if ("Today".equals(timeStr)) {
			if(data.isFirstToday){
				mTextViewVisitTime.setText(timeStr);
			}else {
				if (!isTodayShown) {
					data.isFirstToday = true;
					mTextViewVisitTime.setText(timeStr);
					isTodayShown = true;
				} else if(!data.isFirstToday){
					mTextViewVisitTime.setVisibility(View.GONE);
				}
			}

		}else if ("Yesterday".equals(timeStr)) {
			if(data.isFirstYesterday){
				mTextViewVisitTime.setText(timeStr);
			}else {
				if (!isYesterdayShown) {
					data.isFirstYesterday = true;
					mTextViewVisitTime.setText(timeStr);
					isYesterdayShown = true;
				} else {
					mTextViewVisitTime.setVisibility(View.GONE);
				}
			}

		}else if ("Last week".equals(timeStr)) {

			if(data.isFirstLastweek){
				mTextViewVisitTime.setText(timeStr);
			}else {
				if (!isLastweekShown) {
					data.isFirstLastweek = true;
					mTextViewVisitTime.setText(timeStr);
					isLastweekShown = true;
				} else {
					mTextViewVisitTime.setVisibility(View.GONE);
				}
			}

		}else if ("A few weeks ago".equals(timeStr)) {

			if(data.isFirstFewweeks){
				mTextViewVisitTime.setText(timeStr);
			}else {
				if (!isFewweeksShown) {
					data.isFirstFewweeks = true;
					mTextViewVisitTime.setText(timeStr);
					isFewweeksShown = true;
				} else {
					mTextViewVisitTime.setVisibility(View.GONE);
				}
			}
		}else if ("Monday".equals(timeStr)) {
			if(data.isFirstMon){
				mTextViewVisitTime.setText(timeStr);
			}else {
				if(!isMonShown){
					data.isFirstMon = true;
					mTextViewVisitTime.setText(timeStr);
					isMonShown = true;
				} else {
					mTextViewVisitTime.setVisibility(View.GONE);
				}
			}

		}else if ("Tuesday".equals(timeStr)) {
			if(data.isFirstTue){
				mTextViewVisitTime.setText(timeStr);
			}else {
				if(!isTueShown){
					data.isFirstTue = true;
					mTextViewVisitTime.setText(timeStr);
					isTueShown = true;
				} else {
					mTextViewVisitTime.setVisibility(View.GONE);
				}
			}

		}else if ("Wednesday".equals(timeStr)) {

			if(data.isFirstWed){
				mTextViewVisitTime.setText(timeStr);
			}else {
				if(!isWedShown){
					data.isFirstWed = true;
					mTextViewVisitTime.setText(timeStr);
					isWedShown = true;
				} else {
					mTextViewVisitTime.setVisibility(View.GONE);
				}
			}

		}else if ("Thursday".equals(timeStr)) {

			if(data.isFirstThu){
				mTextViewVisitTime.setText(timeStr);
			}else {
				if(!isThuShown){
					data.isFirstThu = true;
					mTextViewVisitTime.setText(timeStr);
					isThuShown = true;
				} else {
					mTextViewVisitTime.setVisibility(View.GONE);
				}
			}

		}else if ("Friday".equals(timeStr)) {

			if(data.isFirstFri){
				mTextViewVisitTime.setText(timeStr);
			}else {
				if(!isFriShown){
					data.isFirstFri = true;
					mTextViewVisitTime.setText(timeStr);
					isFriShown = true;
				} else {
					mTextViewVisitTime.setVisibility(View.GONE);
				}
			}
		}else {
			mTextViewVisitTime.setVisibility(View.GONE);
		}
	}

	/**
	 * These flags are shared by all adapter instances and binding never resets them. Once a flag
	 * is set, other beans of that group stay hidden until initShowTime runs. The per-bean isFirst
	 * fields are not cleared there, so a bean that was first keeps its label.
	 */
	public static boolean isTodayShown;
	public static boolean isYesterdayShown;
	public static boolean isMonShown;
	public static boolean isTueShown;
	public static boolean isWedShown;
	public static boolean isThuShown;
	public static boolean isFriShown;
	public static boolean isLastweekShown;
	public static boolean isFewweeksShown;


	/**
	 * Call this before a new binding pass so that the next bean of each group can claim its label
	 * again.
	 */
	public static void initShowTime(){
		isTodayShown = false;
		isYesterdayShown = false;
		isMonShown = false;
		isTueShown=false;
		isWedShown = false;
		isThuShown = false;
		isFriShown = false;
		isLastweekShown = false;
		isFewweeksShown = false;
	}
}
