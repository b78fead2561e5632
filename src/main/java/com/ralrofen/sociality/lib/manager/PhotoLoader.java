/*
 * Loads images into Fresco SimpleDraweeView widgets and sends user reports. Every remote load goes
 * through getUrl, which appends a density-scaled width query to the address. Avatar methods pick a
 * URL from a PictureBean or from the cached current user. If no usable URL is found, they fall
 * back to a gender-based local drawable from getDefaultAvatar or setDefaultAvatar. Picture methods
 * build a hierarchy with fade, placeholder and failure drawables only when the view has none, so
 * an existing hierarchy is kept. reportConcern shares the static isReportingConcern flag with
 * callers while its request is in flight.
 */
package com.ralrofen.sociality.lib.manager;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.am.utility.utils.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;

public class PhotoLoader {
	/**
	 * Size presets passed to getUrl as the dp argument, so the actual query width is this value
	 * times the screen density.
	 */
	public static final int PX_100 = 100;
	public static final int PX_200 = 200;
	public static final int PX_300 = 300;
	public static final int PX_400 = 400;
	public static final int PX_500 = 500;
	
	/**
	 * Static and volatile so other threads see it; true from the moment a report request is sent
	 * until any of its three callbacks runs.
	 */
	public static volatile boolean isReportingConcern = false;	
	
	/**
	 * 按屏幕密度换算宽度并拼接到图片地址
	 */
	public static String getUrl(String url, int dp) {
		// A null url yields an empty string rather than a query-only address.
		String imageUrl = "";
		if(url == null)
			imageUrl = "";
		else {
				// The density is multiplied by dp and then truncated by the int cast: density 2.0
				// with dp 100 gives "?w=200", while density 2.625 with dp 100 gives 262.5 and
				// becomes "?w=262".
				float mPixel = ScreenUtils.getDensity(BaseApplication.getInstance()) * dp;
	            int destPixelInt = (int) mPixel;
	            imageUrl = url +"?w="+ destPixelInt;
		}
		return imageUrl;
	}
	
	/**
	 * 获取默认头像
	 */
	public static int getDefaultAvatar (String gender) {
		int placeHolderImage = R.drawable.main_avartar_failed;
		final MustacheManager mMustacheManager = MustacheManager.getInstance();
		// The gender checks run in order male, female, couple; the first match wins, and an
		// unmatched or null gender keeps the failed-avatar drawable.
		if (mMustacheManager.getGender().isMale(gender))
			placeHolderImage = R.drawable.main_avartar_male;
		else if (mMustacheManager.getGender().isFemale(gender))
			placeHolderImage = R.drawable.main_avartar_female;
		else if (mMustacheManager.getGender().isCouple(gender))
			placeHolderImage = R.drawable.main_avartar_couple;
		
		return placeHolderImage;
	}
	/**
	 * 默认头像
	 */
	public static void setDefaultAvatar(SimpleDraweeView defaultUserAvartar, String gender) {
		int failureImage = R.drawable.main_avartar_failed;
		final MustacheManager mMustacheManager = MustacheManager.getInstance();
		// Same gender-to-drawable choice as getDefaultAvatar, but applied straight to the view as
		// a local resource with no network load.
		if (mMustacheManager.getGender().isMale(gender))
			failureImage = R.drawable.main_avartar_male;
		else if (mMustacheManager.getGender().isFemale(gender))
			failureImage = R.drawable.main_avartar_female;
		else if (mMustacheManager.getGender().isCouple(gender))
			failureImage = R.drawable.main_avartar_couple;
		
		defaultUserAvartar.setImageResource(failureImage);
	}
	/**
	 * 设置头像
	 */
	public static void setMyAvatar(SimpleDraweeView defaultUserAvartar) {
		PhotoLoader.setMyAvatar(defaultUserAvartar, null);
	}
	public static void setMyAvatar(@NonNull SimpleDraweeView defaultUserAvartar, String tag) {
		// The tag is stored under R.id.pic_tag only when it is non-empty, so a null or empty tag
		// leaves any earlier tag in place.
		if (!TextUtils.isEmpty(tag))
			defaultUserAvartar.setTag(R.id.pic_tag, tag);
		
		String url = null;
		if (CacheUtils.getInstance().getUserBean().getPictures() != null && CacheUtils
				.getInstance().getUserBean().getPictures().size() >= 1) {
			// Only the first picture is used. Its icon wins over its picture when non-null; an
			// empty icon string still wins, leaves url empty, and leads to the default avatar
			// below.
			if (CacheUtils.getInstance().getUserBean().getPictures().get(0).getIcon() != null) {
				url = CacheUtils.getInstance().getUserBean().getPictures().get(0).getIcon();
			} else if (CacheUtils.getInstance().getUserBean().getPictures().get(0).getPicture() != null) {
				url = CacheUtils.getInstance().getUserBean().getPictures().get(0).getPicture();
			}
		}
		
		// The URL must be non-empty and pass URLUtil.isValidUrl; anything else shows the gender
		// drawable for the cached user instead of loading.
		if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
			GenericDraweeHierarchy gderHierarchy = defaultUserAvartar.getHierarchy();
			// A hierarchy is built only when the view has none; its placeholder follows the cached
			// user's gender.
			if (gderHierarchy == null) {
				GenericDraweeHierarchyBuilder mBuilder = new GenericDraweeHierarchyBuilder(
						defaultUserAvartar.getResources());
				mBuilder.setFadeDuration(300)
						.setPlaceholderImage(getDefaultAvatar(CacheUtils.getInstance().getUserBean().getGender()))
						.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
						.setFailureImage(R.drawable.main_avartar_failed);
				gderHierarchy = mBuilder.build();
				defaultUserAvartar.setHierarchy(gderHierarchy);
			}
			// Loads at PX_100 scaled by density through getUrl.
			defaultUserAvartar
			.setImageURI(PhotoLoader.getUrl(url, PX_100));
		} else {
			PhotoLoader.setDefaultAvatar(defaultUserAvartar, CacheUtils.getInstance().getUserBean().getGender());
		}
	}
	
	public static void setUserAvatar(SimpleDraweeView userAvartar, String gender, String url) {
		setUserAvatarWithTag(userAvartar, gender, url, 0);
	}
	
	public static void setUserAvatar(SimpleDraweeView userAvartar, String gender, int px, String url) {
		setUserAvatarWithTag(userAvartar, gender, url, px);
	}
	
	/**
	 * px below 1 means 100, which is how the overloads passing 0 get the default size.
	 */
	public static void setUserAvatarWithTag(SimpleDraweeView userAvartar, String gender, String url, int px) {
		if(url != null && URLUtil.isValidUrl(url)) {
			if (px < 1)
				px = PX_100;
			
			GenericDraweeHierarchy mHierarchy = null;
			// When the view has no hierarchy, the placeholder uses the cached current user's
			// gender, not the gender argument; that argument is only used on the fallback path.
			if (userAvartar.getHierarchy() == null) {
				GenericDraweeHierarchyBuilder mBuilder = new GenericDraweeHierarchyBuilder(
						userAvartar.getResources());
					mBuilder.setFadeDuration(300)
						.setPlaceholderImage(getDefaultAvatar(CacheUtils.getInstance().getUserBean().getGender()))
						.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
						.setFailureImage(R.drawable.main_avartar_failed);
					GenericDraweeHierarchy gderHierarchy = mBuilder.build();
					mHierarchy = gderHierarchy;
			} else {
				mHierarchy = userAvartar.getHierarchy();
			}
			
			// Passing the view's old controller lets Fresco reuse it rather than create a fresh
			// one; tap-to-retry lets a failed load be retried by touching the view.
			DraweeController mController = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
					.setTapToRetryEnabled(true)
					.setOldController(userAvartar.getController()))
					.setControllerListener(new BaseControllerListener<ImageInfo>() {
						@Override
						public void onFinalImageSet(String id, ImageInfo imageInfo,
								Animatable animatable) {
							super.onFinalImageSet(id, imageInfo, animatable);
						}
					}).setUri(Uri.parse(getUrl(url, px)))
					.build();
			// The hierarchy is set before the controller so the controller attaches to the final
			// hierarchy.
			userAvartar.setHierarchy(mHierarchy);
			userAvartar.setController(mController);
			
		} else {
			// A null or invalid URL shows the drawable for the given gender.
			setDefaultAvatar(userAvartar, gender);
		}
	}
	
	/**
	 * 默认100*100
	 */
	public static void setUserAvatar(SimpleDraweeView userAvartar, String gender, PictureBean pictureBean) {
		setUserAvatar(userAvartar, gender, pictureBean, 0);
	}
	
	/**
	 * 自定义尺寸
	 */
	public static void setUserAvatar(SimpleDraweeView userAvartar, String gender, PictureBean pictureBean, int px) {
		String url = null;
		// The icon is preferred over the full picture, and each must be non-empty; a null bean
		// leaves url null, which setUserAvatarWithTag turns into the default avatar.
		if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
			url = pictureBean.getIcon();
		} else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
			url = pictureBean.getPicture();
		}
		setUserAvatarWithTag(userAvartar, gender, url, px);
	}
	/**
	 * 小图
	 */
	public static void setCropPictureSmall(SimpleDraweeView picture, String url, Drawable placeHolderDrawable) {
		setCropPicture(picture, url, PX_100, null, placeHolderDrawable);
	}
	/**
	 * 小图
	 */
	public static void setCropPictureSmall(SimpleDraweeView picture, PictureBean pictureBean, Drawable placeHolderDrawable, String tag) {
		String url = null;
		if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
			url = pictureBean.getIcon();
		} else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
			url = pictureBean.getPicture();
		}
		setCropPicture(picture, url, PX_100, null, placeHolderDrawable);
	}
	/**
	 * 大图
	 */
	public static void setCropPictureMedium(SimpleDraweeView picture, String url, BaseControllerListener listener, Drawable placeHolderDrawable) {
		setCropPicture(picture, url, PX_400, listener, placeHolderDrawable);
	}
	/**
	 * 大图
	 */
	public static void setCropPictureMedium(SimpleDraweeView picture, PictureBean pictureBean, Drawable placeHolderDrawable) {
		String url = null;
		if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
			url = pictureBean.getIcon();
		} else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
			url = pictureBean.getPicture();
		}
		setCropPicture(picture, url, PX_400, null, placeHolderDrawable);
	}
	
	/**
	 * Shared by the Small (PX_100) and Medium (PX_400) variants; only the listener path builds its
	 * own controller.
	 */
	private static void setCropPicture(SimpleDraweeView picture, String url, @NonNull Integer px, BaseControllerListener listener, Drawable placeHolderDrawable) {
		// A null placeholder becomes the profile-header background color drawable, which is also
		// used as the failure image.
		if(placeHolderDrawable == null)
			placeHolderDrawable = picture.getResources().getDrawable(R.color.userprofiel_head_background);
		
		// An empty URL only sets the view background and returns, leaving any existing hierarchy
		// and controller untouched.
		if (TextUtils.isEmpty(url)) {
			picture.setBackgroundDrawable(placeHolderDrawable);
			return;
		}
		
		if (picture.getHierarchy() == null) {
			GenericDraweeHierarchyBuilder mBuilder = new GenericDraweeHierarchyBuilder(
					picture.getResources());
			mBuilder.setFadeDuration(300).setPlaceholderImage(placeHolderDrawable)
			.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
			.setFailureImage(placeHolderDrawable);
			GenericDraweeHierarchy gderHierarchy = mBuilder.build();
			picture.setHierarchy(gderHierarchy);
		}
		
		// A custom controller is needed only to attach the listener; without one, setImageURI is
		// enough.
		if (listener != null) {
			DraweeController mController = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
					.setControllerListener(listener)
					.setTapToRetryEnabled(true))
					.setOldController(picture.getController())
					.setUri(Uri.parse(getUrl(url, px)))
					.build();
			picture.setController(mController);
		} else {
			picture.setImageURI(getUrl(url, px));
		}
	}
	/**
	 * 未加载保持背景色
	 */
	public static void setOriginPicture(SimpleDraweeView picture, PictureBean pictureBean, Drawable color) {
		String url = null;
		// Unlike the avatar and crop methods, the full picture is preferred here over the icon.
		if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
			url = pictureBean.getPicture();
		} else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
			url = pictureBean.getIcon();
		}
		PhotoLoader.setOriginPicture(picture, url, color);
	}
	
	/**
	 * The URL is loaded as given, with no getUrl width query, and a null color becomes a
	 * transparent drawable.
	 */
	public static void setOriginPicture(SimpleDraweeView picture, String url, Drawable color) {
		if(color == null)
			color = picture.getResources().getDrawable(R.color.transparent);
		// On an empty URL only the background is set, so the view keeps showing that color.
		if(url != null && !"".equals(url)) {
			if (picture.getHierarchy() == null) {
				GenericDraweeHierarchyBuilder mBuilder = new GenericDraweeHierarchyBuilder(
						picture.getResources());
				mBuilder.setFadeDuration(300).setPlaceholderImage(color)
				.setFailureImage(color);
				GenericDraweeHierarchy gderHierarchy = mBuilder.build();
				picture.setHierarchy(gderHierarchy);
			}
			picture.setImageURI(url);
		} else {
			picture.setBackgroundDrawable(color);
		}
	}
	/**
	 * 举报用户
	 */
	public static void reportConcern(final String userId, int type, final Context context) {
		// The dialog is built up front, and one instance is shown either after a successful
		// request or immediately when no request is made.
		final CustomAlertDialog mCustomAlertDialog = new CustomAlertDialog(context).builder()
		.setTitle(R.string.user_profile_report_about)
		.setNegativeButton(R.string.OK, new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				return;
			}
		});
		
		// A request is sent only when CacheUtils.getReportState returns true for this id;
		// otherwise the dialog appears without contacting the server.
		if (CacheUtils.getInstance().getReportState("" + userId)) {
			isReportingConcern = true;
			HttpHelper httpHelper = new HttpHelper();
			RequestHelper.reportConcern(httpHelper, userId + "", type, new CustomRequestCallBack(context) {
				@Override
				public void onSuccess(String result) {
					// On success the flag is cleared, the dialog is shown, and the report state
					// for this id is stored.
					isReportingConcern = false;
					mCustomAlertDialog.show();
					CacheUtils.getInstance().putReportState("" + userId);
				}
				@Override
				public void onFailure(HttpException ex, String strMsg) {
					// Each callback clears the flag, so it does not stay set whichever way the
					// request ends.
					isReportingConcern = false;
					super.onFailure(ex, strMsg);
				}
				@Override
				public void onError(ErrorBean errorBean) {
					isReportingConcern = false;
					ToastHelper.showToast(context, context.getString(R.string.Reported_failed));
				}
			});
		} else {
			mCustomAlertDialog.show();
		}
	}
}
