/*
 * Shows a user's photos as a swipeable pager with a "current/total" counter, or an empty panel
 * when there are none. The profile and item beans travel as fragment arguments; viewCreated reads
 * them, binds the views and either shows the empty panel or calls initParams to build the pages.
 * initParams makes one page per entry of listPictures and loads each page's image from the bitmap
 * cache, or through a thumbnail-then-full-image chain that retries when the image is tapped.
 * listPictures and requestPage are protected, so subclasses can supply the pictures and the
 * reload.
 */
package com.ralrofen.sociality.userprofile.fragment.albumbase;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.GalleryDialogFragment;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.adapter.UserProfileAlbumViewPagerAdapter;
import com.ralrofen.sociality.userprofile.event.NoPhotoEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumBaseFragment extends BaseFragment {

	private UserProfileAlbumViewPagerAdapter mUserProfileAlbumViewPagerAdapter;
	protected ViewPager vpAlbum;
	protected TextView tvIndex;

	/**
	 * One inflated page per picture, in the same order as listPictures, so page i shows
	 * listPictures.get(i); the two lists are cleared together before a rebuild.
	 */
	protected List<View> listView = new ArrayList<View>();
	/**
	 * Zero-based position of the selected page, written only by PageChangeListener.
	 */
	private int index = 0;
	protected List<PictureBean> listPictures = new ArrayList<PictureBean>();
	protected TextView tvEmpty;
	protected FrameLayout flEmpty;
	protected RelativeLayout rlAlbumContent;
	protected UserProfileItemBean userProfileItemBean;
	protected UserProfileBean userProfileBean;
	/**
	 * Stores both beans as serializable arguments under the keys that viewCreated reads back, so
	 * those key strings must stay in step.
	 */
	public static AlbumBaseFragment getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
		AlbumBaseFragment mPublicAlbumBaseFragment = new AlbumBaseFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user_profile", userProfileBean);
		bundle.putSerializable("user_profile_item", userProfileItemBean);
		mPublicAlbumBaseFragment.setArguments(bundle);
		return mPublicAlbumBaseFragment;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_profile_public, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
		userProfileItemBean = (UserProfileItemBean) getArguments().getSerializable("user_profile_item");
		// Returning here skips initUI, so no view field is bound and the empty-text click listener
		// is never set.
		if(userProfileBean==null||userProfileItemBean==null)
			return;
		initUI();
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists are emptied before requestPage so a reload starts with no pages.
				listView.clear();
				listPictures.clear();
				requestPage();
			}
		});
		listView.clear();
		listPictures.clear();
		boolean isNoPhoto =  false;
		// Only the exact string "0" counts as no photos; a null or empty count falls through to
		// initParams.
		if (!TextUtils.isEmpty(userProfileItemBean.getNumberofpictures())) {
			isNoPhoto = userProfileItemBean.getNumberofpictures().equals("0");
		}
		if(isNoPhoto){
			EventBus.getDefault().post(new NoPhotoEvent(true));
			rlAlbumContent.setVisibility(View.GONE);
			flEmpty.setVisibility(View.VISIBLE);
		}else if(isAdded()){
			initParams();
		}
	}

	protected void initUI() {
		rlAlbumContent = (RelativeLayout) bindViewById(R.id.rlAlbumContent);
		vpAlbum = (ViewPager) bindViewById(R.id.vpAlbum);
		tvIndex = (TextView) bindViewById(R.id.tvIndex);
		flEmpty = (FrameLayout) bindViewById(R.id.flEmpty);
		tvEmpty = (TextView) bindViewById(R.id.tvEmpty);
	}

	protected void requestPage() {
	}

	protected void initParams() {
		// With no host activity, no pages are built and the visibility of the content and empty
		// panels is left unchanged.
		if (mActivity == null) {
			return;
		}
		int listPictureSize = listPictures == null ? 0 : listPictures.size();
		if (listPictureSize > 0) {
			rlAlbumContent.setVisibility(View.VISIBLE);
			flEmpty.setVisibility(View.GONE);
			for (int i = 0; i < listPictureSize; i++) {
				View view = getAlbumItemView();
				final ProgressCombineView mProgressCombineView = (ProgressCombineView) view.findViewById(R.id.mProgressCombineView);
				final ImageView ivAlbumIcon = (ImageView) view.findViewById(R.id.ivAlbumIcon);
				final ImageView ivAlbumDetails = (ImageView) view.findViewById(R.id.ivAlbumDetails);

				// A cached full picture is shown straight away, skipping the thumbnail stage and
				// its loading indicator.
				if (BitmapUtils.getInstance(BaseApplication.getInstance()).isCache(listPictures.get(i).getPicture(), ivAlbumDetails)) {
					BitmapUtils.getInstance(BaseApplication.getInstance()).display(ivAlbumDetails, listPictures.get(i).getPicture());
					ivAlbumIcon.setVisibility(View.GONE);
					mProgressCombineView.showContent();
				} else {
					requestPhotoIcon(ivAlbumIcon, i, mProgressCombineView, ivAlbumDetails);
				}
				// Each page is added whatever its load outcome, so the page count always equals
				// the picture count.
				listView.add(view);
			}
			
			mUserProfileAlbumViewPagerAdapter = new UserProfileAlbumViewPagerAdapter(mActivity, listView, listPictures,getChildFragmentManager(),userProfileItemBean.getUsr_id());
			// When the gallery dialog closes, the pager jumps to the picture the dialog was
			// showing.
			mUserProfileAlbumViewPagerAdapter.mOnDismissListener = new GalleryDialogFragment.OnDismissListener() {
				@Override
				public void onDismiss(int index) {
					vpAlbum.setCurrentItem(index);
				}
			};
			vpAlbum.setAdapter(mUserProfileAlbumViewPagerAdapter);
			vpAlbum.setPageMargin(0);
			vpAlbum.addOnPageChangeListener(new PageChangeListener());
			if (listView.size() > 0) {
				// A single picture hides the counter; otherwise it starts at the first page, e.g.
				// three pictures give "1/3".
				if(listPictures.size()==1){
					tvIndex.setVisibility(View.GONE);
				}else{
					tvIndex.setText("1/" + listPictures.size());
				}
			}
			mUserProfileAlbumViewPagerAdapter.notifyDataSetChanged();
			// The same NoPhotoEvent(true) is posted here as on the empty path in viewCreated.
			EventBus.getDefault().post(new NoPhotoEvent(true));
		} else {
			rlAlbumContent.setVisibility(View.GONE);
			flEmpty.setVisibility(View.VISIBLE);
		}
	}

	public View getAlbumItemView() {
		// Inflated with no parent, so the page is not attached here; the pager adapter receives it
		// through listView.
		return LayoutInflater.from(mContext).inflate(R.layout.item_viewpager_album, null);
	}

	/**
	 * Loads the thumbnail (icon) first and only starts the full picture once the thumbnail
	 * completes; a missing icon URL skips straight to the full picture.
	 */
	private void requestPhotoIcon(final View mImageViewAlbumIcon, final int i, final ProgressCombineView combineView,
			final ImageView mImageViewAlbumDetails) {
		if (!TextUtils.isEmpty(listPictures.get(i).getIcon())) {
			BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
			bitmapDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.image_gray));
			bitmapDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.image_gray));
			BitmapUtils.getInstance(BaseApplication.getInstance()).display(mImageViewAlbumIcon, listPictures.get(i).getIcon(), bitmapDisplayConfig,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoading(View container, String uri, BitmapDisplayConfig config, long total, long current) {
							super.onLoading(container, uri, config, total, current);
							// The progress view shows its loading state while thumbnail bytes
							// arrive; only requestPhotoDetail switches it back to content.
							combineView.showLoading();
						}

						@Override
						public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							mImageViewAlbumIcon.setVisibility(View.VISIBLE);
							// The thumbnail goes on the icon view's background, so it sits behind
							// the full image view until requestPhotoDetail hides it.
							mImageViewAlbumIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
							requestPhotoDetail(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
						}

						@Override
						public void onLoadFailed(View container, String uri, Drawable drawable) {
							// On failure the full image view becomes the retry button, restarting
							// from the thumbnail stage for the same index.
							mImageViewAlbumDetails.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestPhotoIcon(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
								}
							});
						}
					});
		} else {
			mImageViewAlbumIcon.setVisibility(View.GONE);
			requestPhotoDetail(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
		}
	}

	private void requestPhotoDetail(final View mImageViewAlbumIcon, final int i, final ProgressCombineView combineView, final ImageView mImageViewAlbumDetails) {
		BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
		// The gray placeholder is used only when there is no icon URL at all; otherwise the loaded
		// thumbnail already fills that role. An empty string is not null, so it gets no
		// placeholder here.
		if (listPictures.get(i).getIcon() == null) {
			bitmapDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.image_gray));
			bitmapDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.image_gray));
		}
		BitmapUtils.getInstance(BaseApplication.getInstance()).display(mImageViewAlbumDetails, listPictures.get(i).getPicture(), bitmapDisplayConfig,
				new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						// Once the full picture arrives it replaces the thumbnail and the progress
						// view shows content.
						mImageViewAlbumDetails.setImageBitmap(bitmap);
						mImageViewAlbumIcon.setVisibility(View.GONE);
						combineView.showContent();
					}

					@Override
					public void onLoadFailed(View container, String uri, Drawable drawable) {
						// A failed full load is retried by tapping, this time without reloading
						// the thumbnail.
						mImageViewAlbumDetails.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								requestPhotoDetail(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
							}
						});
					}
				});
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			index = arg0;
			// The counter is one-based: selecting page 0 of four pictures shows "1/4".
			tvIndex.setText(index + 1 + "/" + listPictures.size());
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * On success the profile bean is replaced by the parsed result and the pages are rebuilt from
	 * listPictures; only listView is cleared first, so listPictures must already hold the wanted
	 * pictures. On error the same no-photo event is posted.
	 */
	protected CustomRequestCallBack mCustomRequestCallBack = new CustomRequestCallBack(getContext()) {

		@Override
		public void onSuccess(String result) {
			listView.clear();
			userProfileBean = JSONObject.parseObject(result,UserProfileBean.class);
			initParams();
		}

		@Override
		public void onError(ErrorBean errorBean) {
			EventBus.getDefault().post(new NoPhotoEvent(true));
		}
	};
	
	/**
	 * Bounds are set to the drawable's minimum size because setCompoundDrawables draws a drawable
	 * only at its bounds; tvIndex must already be bound by initUI.
	 */
	public void setAlbumDrawable(int mipmapRes){
		Drawable mDrawable = getResources().getDrawable(mipmapRes);
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
		tvIndex.setCompoundDrawables(mDrawable, null, null, null);
	}
}
