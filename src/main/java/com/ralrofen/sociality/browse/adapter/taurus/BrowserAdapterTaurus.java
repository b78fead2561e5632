/*
 * Feeds a RecyclerView with square profile cards showing a picture, name, age, address, an online
 * badge, an optional verified icon, an optional living-with line and the favorite state.
 * onCreateViewHolder inflates item_browse_taurus, and onBindViewHolder copies one
 * UserProfileItemBean into the holder. It also tags the main layout with the holder so that
 * DoubltClickUtils callbacks can find it. A single tap opens the profile page through
 * ActivityUtils. A double tap sends a favor request; on success it updates the bean and caches the
 * whole list, and if isNeedNotice is set it also posts a FavoriteEvent on the default EventBus.
 */
package com.ralrofen.sociality.browse.adapter.taurus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.browse.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.event.FavoriteEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.DoubltClickUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.widget.BadgeView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BrowserAdapterTaurus extends RecyclerView.Adapter<BrowseItemViewHolderTaurus> implements DoubltClickUtils.OnDoubleClickListener {

    /**
     * Replaced by the caller's list in the constructor; the reference is kept, so changes the
     * caller makes appear here after a notify call.
     */
    private List<UserProfileItemBean> browseItemBeanList = Collections.emptyList();

    /**
     * When true, a successful favor also posts a FavoriteEvent carrying the bean; it is read
     * nowhere else.
     */
    public boolean isNeedNotice = false;

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    /**
     * Both sizes are half the screen width after subtracting Utils.dip2px(context, 2), so every
     * card is square; if 6px is subtracted on a 1080px screen, each side is 537px.
     */
    private int defaultItemWidth;
    private int defaultItemHeight;

    public BrowserAdapterTaurus(Context context, List<UserProfileItemBean> listBean) {
        mLayoutInflater = LayoutInflater.from(context);
        browseItemBeanList = listBean;
        mContext = context;
        defaultItemWidth = (ScreenUtils.getScreenWidth(context) - Utils.dip2px(context, 2)) / 2;
        defaultItemHeight = (ScreenUtils.getScreenWidth(context) - Utils.dip2px(context, 2)) / 2;

    }

    @Override
    public BrowseItemViewHolderTaurus onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_browse_taurus, parent, false);
        BrowseItemViewHolderTaurus browseItemViewHolderAries = new BrowseItemViewHolderTaurus(rootView);
        return browseItemViewHolderAries;
    }

    @Override
    public void onBindViewHolder(BrowseItemViewHolderTaurus holder, int position) {
        UserProfileItemBean data = browseItemBeanList.get(position);
        BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
        displayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
        String gender = data.getGender();
        // Male is the fallback, and a later gender check overrides an earlier match.
        int defaultIcon = R.drawable.main_avartar_male;
        if (MustacheManager.getInstance().getGender().isMale(gender))
            defaultIcon = R.drawable.main_avartar_male;
        if (MustacheManager.getInstance().getGender().isFemale(gender))
            defaultIcon = R.drawable.main_avartar_female;
        if (MustacheManager.getInstance().getGender().isCouple(gender))
            defaultIcon = R.drawable.main_avartar_couple;
        // online "1" shows the green point, otherwise it is hidden
        if (data.getOnline().equals("1")) {
            showGreenPoint(holder.mImageViewAvatar, 1);
        } else {
            showGreenPoint(holder.mImageViewAvatar, 0);
        }
        Drawable drawable = BaseApplication.getInstance().getResources().getDrawable(defaultIcon);
        displayConfig.setLoadingDrawable(drawable);
        displayConfig.setLoadFailedDrawable(drawable);


        // Set on every bind because holders are reused; the click handlers read this field through
        // the tag.
        holder.data = data;

        holder.mLinearLayoutMain.setTag(holder);
        // This one adapter instance is the listener for every card.
        DoubltClickUtils.registerDoubleClickListener(holder.mLinearLayoutMain, this);

        // Cards here never follow the picture's proportions; the same square size is applied on
        // every bind.
        int item_width = defaultItemWidth;
        int item_height = defaultItemHeight;
        FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(item_width, item_height);
        holder.mImageViewAvatar.setLayoutParams(picParams);
        // The picture object itself goes to PhotoLoader instead of a URL picked here.
        PhotoLoader.setUserAvatar(holder.mImageViewAvatar, data.getGender(), data.getPicture());

        // Both conditions must hold: the profile's income_verify must be "1" and the app_is_mm
        // resource flag must be true.
        if (data.getIncome_verify().equals("1") && mContext.getResources().getBoolean(R.bool.app_is_mm)) {
            holder.mImageViewVerify.setVisibility(View.VISIBLE);
        } else {
            holder.mImageViewVerify.setVisibility(View.GONE);
        }
        // The photo count is filled in but is hidden on every bind.
        holder.mTextViewPhotoCount.setVisibility(View.GONE);
        holder.mTextViewPhotoCount.setText(data.getNumberofpictures());
        holder.mTextViewUserName.setText(data.getUsername());
        String address = StringFormatUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
        holder.mTextViewUserAddress.setText(address);
        holder.mTextViewUserAge.setText(data.getAge());

        // The profile_living_with resource flag decides for the whole app whether this line
        // appears. When it is on, the disability values are joined with "," and
        // browse_default_living_with_value is passed as the fallback text.
        if (mContext.getResources().getBoolean(R.bool.profile_living_with)) {
            String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAll(data.getDisability(), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));
            holder.mTextViewLivingWith.setText(livingWith);
        } else {
            holder.mTextViewLivingWith.setVisibility(View.GONE);
        }
        setFavoriteView(holder, data);
    }

    // shows the favorited icon or the favorite prompt
    private void setFavoriteView(BrowseItemViewHolderTaurus holder, UserProfileItemBean data) {
        // Only the value 1 counts as favorited; in that case the icon is also put in its selected
        // state.
        if (data.getIsFavorited() == 1) {
            holder.mImageViewFav.setVisibility(View.VISIBLE);
            holder.mImageViewFav.setSelected(true);
            holder.mTextViewFav.setVisibility(View.GONE);
        } else {
            holder.mImageViewFav.setVisibility(View.GONE);
            holder.mTextViewFav.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the slot rather than the profile in it.
        return position;
    }

    @Override
    public int getItemCount() {
        return browseItemBeanList.size();
    }


    @Override
    public void OnSingleClick(View v) {
        UserProfileItemBean mydata = ((BrowseItemViewHolderTaurus) v.getTag()).data;

        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", mydata);
        ActivityUtils.openPage(mContext, "UserProfile", bundle);
    }

    @Override
    public void OnDoubleClick(View v) {

        final BrowseItemViewHolderTaurus holder = (BrowseItemViewHolderTaurus) v.getTag();
        final UserProfileItemBean favoredBean = holder.data;

        if (!holder.data.isFavorited()) {
            RequestHelper.favor(new HttpHelper(), holder.data.getUsr_id(), new CustomRequestCallBack(mContext) {

                @Override
                public void onSuccess(String result) {

                    Intent intentFavor = new Intent("android.intent.action.SOMEONE_INTERESTED_IN_YOU");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentFavor);
                    // The bean is updated before caching so the stored list includes the new
                    // favorite.
                    favoredBean.setIsFavorited();
                    CacheUtils.getInstance().putBrowseData(browseItemBeanList);
                    // The event carries the same bean object that sits in the list.
                    if (isNeedNotice) {
                        FavoriteEvent event = new FavoriteEvent();
                        event.itemBean = favoredBean;
                        EventBus.getDefault().post(event);
                    }

                    setFavoriteView(holder, holder.data);
                    ToastUtils.textToast(mContext, R.string.browse_favorited);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // After the base handling, the bean is reset to not favorited and the card
                    // redrawn.
                    super.onFailure(error, msg);
                    favoredBean.setIsUnFavorited();
                    setFavoriteView(holder, holder.data);
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    // Errors reported by the server take the same reset path as network failures.
                    favoredBean.setIsUnFavorited();
                    setFavoriteView(holder, holder.data);
                }
            });
        }
    }

    /**
     * Count 0 hides the green badge on the avatar, and any other value shows it. The badge is
     * built once per avatar view, kept as that view's tag and reused after recycling.
     */
    private void showGreenPoint(View targetView, int count) {

        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);
            targetView.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgeBackgroundColor(Color.rgb(105, 221, 135));
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setBadgeMargin(20, 13);
            badgeView.setTextSize(8);
        }

        if (count == 0)
            badgeView.hide();
        else
            badgeView.show();

    }


}
