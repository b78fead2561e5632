/*
 * Shows the signed-in user's own profile: avatar, name, age line, headline, badges and a tabbed
 * pager whose pages are filled from a profile fetched through RequestHelper. initUI binds views,
 * registers for EventBus events, builds the indicator pager and its adapter, then starts the
 * profile request. When that succeeds, the result is stored on the cached user and handed to the
 * adapter through initAdapter. onResume refreshes text and badges from the cached user and, when
 * private photos are supported, polls notices to toggle a red point on the pager. Avatar changes
 * arrive as EventBus events, and onDestroy unregisters and cancels both request handles if set.
 */
package com.ralrofen.sociality.myprofile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.UpdateAvatarEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.activity.taurus.AddPhotoActivityTaurus;
import com.ralrofen.sociality.myprofile.adapter.MyProfilePagerAdapter;
import com.ralrofen.sociality.myprofile.fragment.staff.MyProfilePhotosFragmentStaff;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_my_profile")
public class MyProfileActivity extends ToolbarActivity {

    private ImageView imageViewEdit;

    private SimpleDraweeView header;
    private TextView textViewName;
    private LinearLayout edit_clicked_ll;
    private Button btnUpgrade;
    private ImageView ivGolden;
    private ImageView ivVerify;
    private TextView textViewAge;

    private TextView textViewHeadLine;

    private FixedIndicatorView indicatorView;
    private ViewPager viewPager;

    private IndicatorViewPager mIndicatorViewPager;

    private HttpHelper httpHelper;

    private ProgressCombineView loadingView;

    private UserProfileBean userProfileBean;

    /**
     * Holds the latest profile request; each retry overwrites it, so onDestroy cancels only the
     * most recent one.
     */
    HttpHandler httpHandler;
    /**
     * Reassigned by every loadNotification call, which runs on each resume when private photos are
     * supported.
     */
    HttpHandler httpHandlerNotification;
    /**
     * Of these maps, only About, Details and Photos are passed below, as the parameters of the
     * tab-change analytics event.
     */
    private HashMap<String, String> mapMyProfile;
    private HashMap<String, String> mapMyProfileActivity;
    private HashMap<String, String> mapMyProfileAbout;
    private HashMap<String, String> mapMyProfileDetails;
    private HashMap<String, String> mapMyProfileSingle;
    private HashMap<String, String> mapMyProfilePhotos;

    /**
     * Created by initPagerAdapter, which subclasses may override; it receives the profile in
     * initAdapter and the red-point state in refreshRedPoint.
     */
    protected MyProfilePagerAdapter pagerAdapter;

    /**
     * One HttpHelper serves every request from this screen, so the cache expiry set in initUI
     * applies to the profile and notice requests alike.
     */
    public MyProfileActivity() {
        httpHelper = new HttpHelper();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item hides the keyboard before finishing; other items fall through to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            closeKeyBoard();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.My_profile);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void initUI() {
        // bindView must run first, because the lines below use indicatorView, viewPager and
        // loadingView.
        bindView();
        // Balanced by unregister in onDestroy; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);

        httpHelper.configCurrentHttpCacheExpiry(1);

        mIndicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);

        indicatorView.setScrollBar(new ColorBar(this, getResources().getColor(R.color.text_theme), 7));

        // Keeps up to three pages on each side of the current one, so the tab pages are kept
        // rather than recreated when the user swipes between them.
        mIndicatorViewPager.setPageOffscreenLimit(3);
        mIndicatorViewPager.setCurrentItem(0, true);

        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            public void onIndicatorPageChange(int preItemPosition, int currentItemPosition) {
                // Positions 0, 1 and 2 log the About, Details and Photos maps; any other position
                // logs nothing but is still recoloured below.
                switch (currentItemPosition) {
                    case 0:
                        FlurryAgent.logEvent("MyProfileClick", mapMyProfileAbout);
                        break;
                    case 1:
                        FlurryAgent.logEvent("MyProfileClick", mapMyProfileDetails);
                        break;
                    case 2:
                        FlurryAgent.logEvent("MyProfileClick", mapMyProfilePhotos);
                        break;
                }

                // Highlight the selected tab title and reset the previous one
                Indicator indicator = mIndicatorViewPager.getIndicatorView();
                // Each lookup is guarded, so a missing indicator, item view or text view skips the
                // recolouring instead of throwing.
                if (indicator != null) {
                    View previousView = indicator.getItemView(preItemPosition);
                    View currentView = indicator.getItemView(currentItemPosition);

                    if (previousView != null) {
                        TextView textView = (TextView) previousView.findViewById(R.id.textview);
                        if (textView != null) {
                            textView.setTextColor(getResources().getColor(R.color.text_common));
                        }
                    }

                    if (currentView != null) {
                        TextView textView = (TextView) currentView.findViewById(R.id.textview);
                        if (textView != null) {
                            textView.setTextColor(getResources().getColor(R.color.text_theme));
                        }
                    }
                }
            }
        });

        // The adapter must exist before setAdapter; initPagerAdapter is the hook that builds it.
        initPagerAdapter();
        mIndicatorViewPager.setAdapter(pagerAdapter);

        // Started only after the adapter is attached, because the success callback calls
        // initAdapter, which notifies that adapter.
        requestUserProfileBean();
    }

    protected void initPagerAdapter() {
        pagerAdapter = new MyProfilePagerAdapter(getSupportFragmentManager(), this);
    }

    private void bindView() {
        imageViewEdit = (ImageView) bindViewById(R.id.imageView_edit);
        header = (SimpleDraweeView) bindViewById(R.id.header);
        textViewName = (TextView) bindViewById(R.id.username_tv);
        edit_clicked_ll = (LinearLayout) bindViewById(R.id.edit_clicked_ll);

        btnUpgrade = (Button) bindViewById(R.id.btnUpgrade);
        // The Upgrade button shows only when the cached user is not golden and the app_has_gold
        // resource is true; a golden user never sees it.
        if (!CacheUtils.getInstance().getUserBean().isGolden() && getResources().getBoolean(R.bool.app_has_gold)) {
            btnUpgrade.setVisibility(View.VISIBLE);
        } else {
            btnUpgrade.setVisibility(View.GONE);
        }

        ivGolden = (ImageView) bindViewById(R.id.ivGolden);
        ivVerify = (ImageView) bindViewById(R.id.ivVerify);
        textViewAge = (TextView) bindViewById(R.id.age_tv);
        textViewHeadLine = (TextView) bindViewById(R.id.headline_tv);

        indicatorView = (FixedIndicatorView) bindViewById(R.id.indicator);
        viewPager = (ViewPager) bindViewById(R.id.viewpager);

        loadingView = (ProgressCombineView) bindViewById(R.id.progressCombineView);

        // The avatar is shown at once; the two event handlers below refresh it later.
        PhotoLoader.setMyAvatar(header);
    }

    private void loadNotification() {
        httpHandlerNotification = RequestHelper.refreshNotice(httpHelper, new CustomRequestCallBack(MyProfileActivity.this) {
            @Override
            public void onSuccess(String result) {
                NewInfoBean newInfoBean = JSON.parseObject(result, NewInfoBean.class);

                // The count arrives as a string; Integer.parseInt throws NumberFormatException for
                // null or non-numeric text.
                refreshRedPoint(Integer.parseInt(newInfoBean.getRequested_private_album_count()));
            }

            // Notice errors are ignored, so the red point keeps whatever state it had.
            @Override
            public void onError(ErrorBean errorBean) {

            }

        });
    }

    /**
     * The annotation routes clicks from the three named views here.
     */
    @OnClickEvent(ids = {"header", "edit_clicked_ll", "btnUpgrade"})
    public void onClickEvent(View v) {
        int id = v.getId();

        // Rapid repeat taps are dropped before any branch runs.
        if (Utils.isFastClick()) {
            return;
        }
        if (id == R.id.header) {
            // A loaded profile with at least one picture opens AddPhotoActivityTaurus on the
            // public list, but only if private photo or luxury show support is on; a null profile,
            // an empty picture list or neither feature opens the image selector instead.
            if (userProfileBean != null && userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
                if (getResources().getBoolean(R.bool.app_support_private_photo) || getResources().getBoolean(R.bool.app_support_luxury_show)) {
                    Intent intent = new Intent(MyProfileActivity.this, AddPhotoActivityTaurus.class);
                    intent.putExtra("type", AddPhotoActivityTaurus.PUBLIC_PHOTO);
                    startActivity(intent);
                } else {
                    openImageSelect();
                }
            } else {
                openImageSelect();
            }
        } else if (id == R.id.edit_clicked_ll) {

            openProfileEdit();

        } else if (id == R.id.btnUpgrade) {
            Bundle bundle = new Bundle();
            // Tells the Upgrade page which screen opened it.
            bundle.putString("masonPayItFrom", "MyProfileActivity");

            openPage("Upgrade", bundle);
        }
    }

    @Subscribe
    public void obtainCropedImage(CropedServiceEvent cropedServiceEvent) {
        int code = cropedServiceEvent.code;
        switch (code) {
            // Only code 36 is handled, the same value openImageSelect passes as
            // ImageSelectorCallFrom; every other code is ignored.
            case 36:
                MyProfilePhotosFragmentStaff.getInstance().notifyAdapter();
                PhotoLoader.setMyAvatar(header);
                // This activity also subscribes to UpdateAvatarEvent, so this post makes
                // obtainCropedImage(UpdateAvatarEvent) set the avatar here a second time, as well
                // as notifying any other subscribers.
                EventBus.getDefault().post(new UpdateAvatarEvent());
                break;
            default:
                break;
        }
    }

    /**
     * EventBus picks the handler by parameter type, so this overload runs for UpdateAvatarEvent
     * and the one above for CropedServiceEvent.
     */
    @Subscribe
    public void obtainCropedImage(UpdateAvatarEvent updateAvatarEvent) {
        PhotoLoader.setMyAvatar(header);
    }

    protected void openImageSelect() {
        Bundle bundle = new Bundle();

        // This 36 is the code that obtainCropedImage(CropedServiceEvent) matches.
        bundle.putInt("ImageSelectorCallFrom", 36);

        openPage("ImageSelector", bundle);
    }


    protected void openProfileEdit() {

        // Taps before the profile request succeeds do nothing, because userProfileBean is still
        // null.
        if (userProfileBean != null) {
            Intent intent = new Intent(this, MyProfileEditActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    private void refreshRedPoint(int unReadInfoHeadCount) {

        // Any positive count shows the point; zero or a negative count hides it.
        if (unReadInfoHeadCount > 0) {
            pagerAdapter.showPhotoRedpoint(true);
        } else {
            pagerAdapter.showPhotoRedpoint(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops event handlers from touching this screen's views after it is
        // destroyed, and cancelling stops requests that are still in flight.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (httpHandler != null) {
            httpHandler.cancel();
        }

        if (httpHandlerNotification != null) {
            httpHandlerNotification.cancel();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not once, so values changed while another screen was on top are
        // shown on return.
        textViewAge.setText(StringFormatUtils.getMyBaseInfoString());
        textViewHeadLine.setText(StringFormatUtils.getMyHeadline());
        if (getResources().getBoolean(R.bool.app_support_private_photo)) {
            loadNotification();
        }
        UserBean userBean = CacheUtils.getInstance().getUserBean();
        if (userBean != null) {
            textViewName.setText(userBean.getUsername());
            ivGolden.setVisibility(userBean.isGolden() ? View.VISIBLE : View.GONE);
            // The verify badge needs income_verify equal to "1" and the app_is_mm resource true;
            // either failing hides it.
            ivVerify.setVisibility(userBean.getIncome_verify().equals("1") && mContext.getResources().getBoolean(R.bool.app_is_mm) ? View.VISIBLE : View.GONE);
        }
        // When the left menu has no gold item, both badges are hidden, overriding the visibility
        // set just above.
        if (!getResources().getBoolean(R.bool.left_menu_has_gold_item)) {
            ivGolden.setVisibility(View.GONE);
            ivVerify.setVisibility(View.GONE);
        }

    }


    public void requestUserProfileBean() {
        // The loading state lasts until initAdapter calls showContent, or until a failure swaps in
        // the network error view.
        loadingView.showLoading();
        // The two branches differ in the extra album type "9" passed to the request and in their
        // null checks. The first caches the profile only if it parsed and always calls
        // initAdapter. The second requires a cached user and calls initAdapter only when one
        // exists.
        if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
            String[] albumType = {"9"};
            httpHandler = RequestHelper.getUserProfile(httpHelper,
                    CacheUtils.getInstance().getUserBean().getUsr_id(), albumType, new CustomRequestCallBack(MyProfileActivity.this) {
                        @Override
                        public void onSuccess(String result) {

                            // The parsed profile is also written onto the cached user, so other
                            // screens reading CacheUtils see the same profile and pictures.
                            userProfileBean = JSONObject.parseObject(result, UserProfileBean.class);
                            if (userProfileBean != null) {
                                CacheUtils.getInstance().getUserBean().setUserProfileBean(userProfileBean);
                                CacheUtils.getInstance().getUserBean().setPictures(userProfileBean.getPictures());
                            }
                            initAdapter();
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            ToastUtils.textToast(getApplicationContext(), errorBean.getErrmsg());
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            // The error view's retry shows loading again and calls this method,
                            // replacing httpHandler with the new request.
                            loadingView.showNetworkError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadingView.showLoading();
                                    requestUserProfileBean();
                                }
                            });

                        }
                    }
            );
        } else {
            httpHandler = RequestHelper.getUserProfile(httpHelper,
                    CacheUtils.getInstance().getUserBean().getUsr_id(), new CustomRequestCallBack(MyProfileActivity.this) {
                        @Override
                        public void onSuccess(String result) {

                            // Here the profile is not null-checked before getPictures, unlike the
                            // branch above.
                            userProfileBean = JSONObject.parseObject(result, UserProfileBean.class);
                            if (CacheUtils.getInstance().getUserBean() != null) {
                                CacheUtils.getInstance().getUserBean().setUserProfileBean(userProfileBean);
                                CacheUtils.getInstance().getUserBean().setPictures(userProfileBean.getPictures());
                                initAdapter();
                            }

                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            ToastUtils.textToast(getApplicationContext(), errorBean.getErrmsg());
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            // Same retry path as the other branch: loading is shown again and a
                            // new request replaces httpHandler.
                            loadingView.showNetworkError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadingView.showLoading();
                                    requestUserProfileBean();
                                }
                            });

                        }
                    }
            );
        }
    }

    private void initAdapter() {
        // The profile is set on the adapter before notifyDataSetChanged, so the rebuilt pages read
        // the fetched data.
        pagerAdapter.userProfileBean = userProfileBean;

        mIndicatorViewPager.notifyDataSetChanged();

        // The page-change listener recolours titles only when the page changes, so the first tab's
        // title is given the theme colour here after the pages are rebuilt.
        TextView textView = (TextView) mIndicatorViewPager.getIndicatorView().getItemView(0).findViewById(R.id.textview);
        textView.setTextColor(getResources().getColor(R.color.text_theme));
        loadingView.showContent();
    }

}
