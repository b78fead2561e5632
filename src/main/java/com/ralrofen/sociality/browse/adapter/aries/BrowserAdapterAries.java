/*
 * Feeds a RecyclerView with profile cards, each showing a picture half the screen wide plus name,
 * age, address, an online badge and the favorite state. onCreateViewHolder inflates
 * item_browse_aries, and onBindViewHolder copies one UserProfileItemBean into the holder. It also
 * stores the holder as the tag of the main layout so that DoubltClickUtils callbacks can find it.
 * A single tap opens the profile page through the fragment. A double tap sends a favor request
 * whose callbacks update the bean, the cached list and the card.
 */
package com.ralrofen.sociality.browse.adapter.aries;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.browse.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.DoubltClickUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.widget.BadgeView;

import java.util.Collections;
import java.util.List;

public class BrowserAdapterAries extends RecyclerView.Adapter<BrowseItemViewHolderAries> implements DoubltClickUtils.OnDoubleClickListener {


    /**
     * Starts at NO_POSITION; the adapter only stores and returns it, so its meaning is up to the
     * callers.
     */
    private int selectedItemPos = RecyclerView.NO_POSITION;
    /**
     * Empty until the constructor puts the caller's list here; the reference is kept, so the
     * adapter and the caller share one list.
     */
    List<UserProfileItemBean> browseItemBeanList = Collections.emptyList();
    Context context;
    LayoutInflater mLayoutInflater;
    BaseFragment fragment;
    Intent mIntentFavor;
    private int item_width;
    private int defalut_item_height;

    public int getSelectedItemPos() {
        return selectedItemPos;
    }

    public void setSelectedItemPos(int selectedItemPos) {
        this.selectedItemPos = selectedItemPos;
    }

    public BrowserAdapterAries(Context context, List<UserProfileItemBean> listBean, BaseFragment fragment) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        browseItemBeanList = listBean;
        this.fragment = fragment;
        mIntentFavor = new Intent("android.intent.action.SOMEONE_INTERESTED_IN_YOU");
        // Half the screen width after subtracting Utils.dip2px(context, 2); if that subtraction is
        // 6px on a 1080px wide screen, the width is (1080 - 6) / 2 = 537px.
        item_width = (ScreenUtils.getScreenWidth(context) - Utils.dip2px(context, 2)) / 2;
        // Same value as the width, so a card without usable picture dimensions is square.
        defalut_item_height = (ScreenUtils.getScreenWidth(context) - Utils.dip2px(context, 2)) / 2;
    }

    @Override
    public BrowseItemViewHolderAries onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_browse_aries, parent, false);
        BrowseItemViewHolderAries browseItemViewHolderAries = new BrowseItemViewHolderAries(rootView);
        return browseItemViewHolderAries;
    }

    @Override
    public void onBindViewHolder(BrowseItemViewHolderAries holder, int position) {

        // Items are read straight by position, so the list must not shrink without a notify call,
        // or get can throw.
        UserProfileItemBean data = browseItemBeanList.get(position);
        BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
        displayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
        String gender = data.getGender();
        // Male is the fallback when no gender check matches; the checks run in order, so a later
        // match overrides an earlier one.
        int defaultIcon = R.drawable.main_avartar_male;
        if (MustacheManager.getInstance().getGender().isMale(gender))
            defaultIcon = R.drawable.main_avartar_male;
        if (MustacheManager.getInstance().getGender().isFemale(gender))
            defaultIcon = R.drawable.main_avartar_female;
        if (MustacheManager.getInstance().getGender().isCouple(gender))
            defaultIcon = R.drawable.main_avartar_couple;
        Drawable drawable = BaseApplication.getInstance().getResources().getDrawable(defaultIcon);
        displayConfig.setLoadingDrawable(drawable);
        displayConfig.setLoadFailedDrawable(drawable);

        // The click handlers read this field later, so it must follow the position being bound.
        holder.data = data;

        // OnSingleClick and OnDoubleClick recover the holder from the clicked view through this
        // tag.
        holder.mLinearLayoutMain.setTag(holder);
        // Registered on every bind; this one adapter instance is the listener for every card.
        DoubltClickUtils.registerDoubleClickListener(holder.mLinearLayoutMain, this);

        // online "1" shows the green point, otherwise it is hidden
        if (data.getOnline().equals("1")) {
            showGreenPoint(holder.mImageViewAvatar, 1);
        } else {
            showGreenPoint(holder.mImageViewAvatar, 0);
        }

        // Stays empty when there is no picture or its main URL is empty.
        String picUrl = "";
        int item_height = defalut_item_height;
        if (data.getPicture() != null && !TextUtils.isEmpty(data.getPicture().getPicture())) {

            // The icon URL is used whenever it is non-null; otherwise the full picture URL is
            // used.
            if (data.getPicture().getIcon() == null)
                picUrl = data.getPicture().getPicture();
            else
                picUrl = data.getPicture().getIcon();
            // Both dimensions must be above 1, which also keeps the division below from dividing
            // by zero.
            if (data.getPicture().getIy() > 1 && data.getPicture().getIx() > 1) {

                // keep the picture's aspect ratio, capped at 62% of the screen height
                item_height = item_width * data.getPicture().getIy() / data.getPicture().getIx();
                if(item_height > ScreenUtils.getScreenHeight(context) * 0.62){
                    item_height = (int)(ScreenUtils.getScreenHeight(context) * 0.62);
                }
            }
            // Layout params are set on every bind so a recycled card never keeps the previous
            // profile's height.
            FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(item_width, item_height);
            holder.mImageViewAvatar.setLayoutParams(picParams);
        } else {
            FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(item_width, defalut_item_height);
            holder.mImageViewAvatar.setLayoutParams(picParams);
        }
        PhotoLoader.setUserAvatar(holder.mImageViewAvatar, data.getGender(), picUrl);
        // The photo count is filled in but is hidden on every bind.
        holder.mTextViewPhotoCount.setVisibility(View.GONE);
        holder.mTextViewPhotoCount.setText(data.getNumberofpictures());
        holder.mTextViewUserName.setText(data.getUsername());
        String address = StringFormatUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
        holder.mTextViewUserAddress.setText(address);
        holder.mTextViewUserAge.setText(data.getAge());
        setFavoriteView(holder, data);
    }

    // shows the favorited icon or the favorite prompt
    private void setFavoriteView(BrowseItemViewHolderAries holder, UserProfileItemBean data) {
        // Only the value 1 counts as favorited; any other value shows the prompt instead of the
        // icon.
        if (data.getIsFavorited() == 1) {
            holder.mImageViewFav.setVisibility(View.VISIBLE);
            holder.mTextViewFav.setVisibility(View.GONE);
        } else {
            holder.mImageViewFav.setVisibility(View.GONE);
            holder.mTextViewFav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the list the caller passed in, in place, and then redraws every row.
     */
    public void clearData() {
        browseItemBeanList.clear();
        notifyDataSetChanged();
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
        UserProfileItemBean data = ((BrowseItemViewHolderAries) v.getTag()).data;

        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", data);
        fragment.openPage("UserProfile", bundle);

    }

    @Override
    public void OnDoubleClick(View v) {

        final BrowseItemViewHolderAries holder = (BrowseItemViewHolderAries) v.getTag();
        final UserProfileItemBean data = holder.data;

        if (!holder.data.isFavorited()) {
            RequestHelper.favor(new HttpHelper(), holder.data.getUsr_id(), new CustomRequestCallBack(context) {

                @Override
                public void onSuccess(String result) {
                    // A local broadcast lets receivers inside the app learn that a favorite was
                    // made.
                    Intent intentFavor = new Intent("android.intent.action.SOMEONE_INTERESTED_IN_YOU");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentFavor);
                    // The bean is marked before the whole list is written to the cache, so the
                    // stored copy includes the new favorite.
                    data.setIsFavorited();
                    CacheUtils.getInstance().putBrowseData(browseItemBeanList);
                    setFavoriteView(holder, holder.data);
                    ToastUtils.textToast(context, R.string.browse_favorited);

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Keeps the base class handling of the failure, then resets the bean to not
                    // favorited and redraws the card.
                    super.onFailure(error, msg);
                    data.setIsUnFavorited();
                    setFavoriteView(holder, holder.data);
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    // Errors reported by the server take the same reset path as network failures.
                    data.setIsUnFavorited();
                    setFavoriteView(holder, holder.data);
                }
            });
        }

    }

    /**
     * Count 0 hides the green badge on the avatar, and any other value shows it.
     */
    private void showGreenPoint(View targetView, int count) {

        // The badge lives in the avatar's tag, so each avatar view builds its badge once on first
        // use and reuses it after recycling.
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

        if (count == 0)
            badgeView.hide();
        else
            badgeView.show();

    }
}
