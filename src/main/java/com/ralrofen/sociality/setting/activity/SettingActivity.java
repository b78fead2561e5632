/*
 * Builds the settings screen. In initUI it registers with the default EventBus, sets up the
 * Facebook LikeView, and hides rows based on boolean resources and the cached user. It then gives
 * each row a click handler that opens its sub-screen with a left slide. The upgrade row is hidden
 * when the cached user is golden or when a UserGoldServiceEvent reports gold, so the register call
 * in initUI and the unregister call in onDestroy bracket that subscription. Sign-out checks the
 * payment service first and only logs out when no purchase is left unhandled. Private helpers
 * start and end Flurry timed events, and the back key closes the page with a right slide.
 */
package com.ralrofen.sociality.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.LikeView;
import com.flurry.android.FlurryAgent;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.event.UserGoldServiceEvent;
import com.ralrofen.sociality.lib.google.pay.PaymentService;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.setting.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_setting")
public class SettingActivity extends ToolbarActivity implements ActivityIntentConfig {
    /**
     * Package name of the Play Store app. launchGoogleMarket uses it to get the store's launch
     * intent and then redirects that intent to this app's market page.
     */
    private static final String GOOGLE_PLAY_NAME = "com.android.vending";
    /**
     * Parameter maps for the Flurry timed events. Both are created in startFlurryTimeEvent and
     * passed again to endFlurryTimeEvent, so the end calls reuse the same map objects.
     */
    HashMap<String, String> mapSetting;
    HashMap<String, String> mapSettingSingle;
    /**
     * Holds true until initUI overwrites it with the app_support_pattern_lock boolean resource.
     */
    private boolean isAppSupportPatternLock = true;

    @BindViewById(id = "lv_facebook")
    LikeView mLikeView;
    @BindViewById(id = "fl_like_us_facebook")
    FrameLayout mLikeFrameLayout;
    @BindViewById(id = "textview_upgrade")
    BeautifulTextview mBeautifulTextviewUpgrade;
    @BindViewById(id = "textview_privacy")
    BeautifulTextview mBeautifulTextviewPrivacy;
    @BindViewById(id = "textview_change_password")
    BeautifulTextview mTextviewChangePassword;
    @BindViewById(id = "textview_change_email")
    BeautifulTextview mTextviewChangeEmail;
    @BindViewById(id = "textview_about")
    BeautifulTextview mBeautifulTextviewAbout;
    @BindViewById(id = "textview_sign_out")
    BeautifulTextview mTextviewSignOut;
    @BindViewById(id = "textview_disable_account")
    BeautifulTextview mTextviewDisableAccount;
    @BindViewById(id = "textview_like_us_facebook")
    BeautifulTextview mTextviewLikeUsFacebook;
    /**
     * Bound to the same view id as mTextviewLikeUsFacebook. initUI uses this field only to clear
     * the row's content text.
     */
    @BindViewById(id = "textview_like_us_facebook")
    BeautifulTextview textview_like_us_facebook;
    @BindViewById(id = "textview_notification")
    BeautifulTextview mBeautifulTextviewNotification;
    @BindViewById(id = "textview_block_list")
    BeautifulTextview mBeautifulTextviewBlockedList;

    /**
     * Delivered by the default EventBus. Only a true isGold changes anything, and it hides the
     * upgrade row; a false event leaves the row as it is, so this path never makes the row
     * reappear.
     */
    @Subscribe
    public void updateStatus(UserGoldServiceEvent event) {
        if (event.isGold) {
            mBeautifulTextviewUpgrade.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initUI, so a destroyed activity stops receiving gold
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initUI() {
        // Registering first means a gold event posted while the rest of the UI is being set up can
        // already reach updateStatus.
        EventBus.getDefault().register(this);
        textview_like_us_facebook.showContent("");
        mLikeView.setObjectIdAndType(
                getString(R.string.facebook_app_url),
                LikeView.ObjectType.OPEN_GRAPH);
        mLikeView.setLikeViewStyle(LikeView.Style.STANDARD);
        mLikeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);

        // Read here but not used by any of the visibility decisions below.
        isAppSupportPatternLock = mResources.getBoolean(
                R.bool.app_support_pattern_lock);

        // This listener is replaced when setOnClickListener runs at the end of initUI, which
        // attaches the handler that opens the Upgrade page.
        mBeautifulTextviewUpgrade.setOnClickListener(this);

        // Order matters. The cached-user check sets visibility first, and the app_has_gold check
        // below can only hide the row. Example: a golden user gives GONE; a non-golden user gives
        // VISIBLE, but if app_has_gold is false the row then becomes GONE.
        if (CacheUtils.getInstance().getUserBean() != null &&
                CacheUtils.getInstance().getUserBean().isGolden()) {
            mBeautifulTextviewUpgrade.setVisibility(View.GONE);
        } else {
            mBeautifulTextviewUpgrade.setVisibility(View.VISIBLE);
        }

        if (!getResources().getBoolean(R.bool.app_has_gold)) {
            mBeautifulTextviewUpgrade.setVisibility(View.GONE);
        }

        // When a user is cached, the sign-out row shows that user's username. With no cached user,
        // the row keeps its layout text.
        if (CacheUtils.getInstance().getUserBean() != null) {
            mTextviewSignOut.showContent(
                    CacheUtils.getInstance().getUserBean().getUsername(), false);
        }

        if (!getResources().getBoolean(R.bool.app_need_privacy)) {
            mBeautifulTextviewPrivacy.setVisibility(View.GONE);
        }

        // When splash_has_face_book_button is false, the text row and the frame holding the
        // LikeView are hidden together.
        if (!getResources().getBoolean(R.bool.splash_has_face_book_button)) {
            mTextviewLikeUsFacebook.setVisibility(View.GONE);
            mLikeFrameLayout.setVisibility(View.GONE);

        }
        // The like row is only a label beside the LikeView, so it shows no navigation arrow.
        mTextviewLikeUsFacebook.disableArrow();
        setOnClickListener();
    }

    /**
     * Every handler first checks Utils.isFastClick, so a rapid repeat tap is ignored. It then
     * opens its screen and overrides the transition with a left slide.
     */
    public void setOnClickListener() {
        View.OnClickListener pravicyOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    Intent intent =
                            new Intent(SettingActivity.this, SettingPrivacyActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        };

        mBeautifulTextviewPrivacy.setOnClickListener(pravicyOnClickListener);
        // Upgrade is opened by page name through ActivityUtils rather than by activity class.
        mBeautifulTextviewUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    ActivityUtils.openPage(SettingActivity.this, "Upgrade");
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        mTextviewChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    Intent intent =
                            new Intent(SettingActivity.this, SettingPasswordActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        mTextviewChangeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    Intent intent = new Intent(SettingActivity.this, SettingResetEmail.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        mBeautifulTextviewAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    Intent intent = new Intent(SettingActivity.this, SettingAbout.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        mTextviewDisableAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    Intent intent =
                            new Intent(SettingActivity.this, SettingAccountDisable.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        mBeautifulTextviewNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    Intent intent =
                            new Intent(SettingActivity.this, SettingNotification.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        mBeautifulTextviewBlockedList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    Intent intent =
                            new Intent(SettingActivity.this, SettingBlockList.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        mTextviewSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    // The unhandled-payment check must come before any logout. It returns early,
                    // so the session is kept while payment setup is started again.
                    PaymentService service = Utils.getPaymentService();
                    // A pending purchase must be handled before the user may log out
                    if (service.isUnhandPayment()) {
                        show1BtnDialog(R.string.Play_has_charged_on_you_Please_do_not_log_out);
                        service.startSetup();
                        return;
                    }
                    // With no cached user the tap does nothing after the payment check. Otherwise
                    // the Facebook login session is ended before the app's own logout runs.
                    if (CacheUtils.getInstance().getUserBean() != null) {
                        LoginManager.getInstance().logOut();
                        Utils.logout(SettingActivity.this);
                    }
                }
            }
        });


    }

    /**
     * Shows a message dialog with one OK button. The activity itself is passed as that button's
     * click listener.
     */
    private void show1BtnDialog(int content) {
        CustomAlertDialog dialog =
                new CustomAlertDialog(this).builder();
        dialog.setMsg(content)
                .setPositiveButton(R.string.payment_button_ok, this)
                .show();
    }

    /**
     * On back, ends the Flurry timed events, finishes, and plays a right slide. super.onKeyDown
     * still runs for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                endFlurryTimeEvent();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Starts two timed Flurry events, each with a one-entry parameter map. The maps are kept in
     * fields for the matching end calls.
     */
    private void startFlurryTimeEvent() {
        mapSetting = new HashMap<>();
        mapSetting.put("MainMenuPage", "SettingPage");
        FlurryAgent.logEvent(
                "DurationPageStay",
                mapSetting,
                true);

        mapSettingSingle = new HashMap<>();
        mapSettingSingle.put("SettingPage", "StayDuration");
        FlurryAgent.logEvent(
                "DurationSettingPage",
                mapSettingSingle,
                true);
    }

    /**
     * Ends timed Flurry events using the maps saved by startFlurryTimeEvent.
     */
    private void endFlurryTimeEvent() {
        FlurryAgent.endTimedEvent(
                "DurationPageStay",
                mapSetting);

        FlurryAgent.endTimedEvent(
                "DurationPageStay",
                mapSettingSingle);
    }

    /**
     * Builds a market URI for this app's package and points the Play Store's launch intent at it
     * with ACTION_VIEW.
     */
    private void launchGoogleMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                GOOGLE_PLAY_NAME);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void initTopBar() {
        // The navigation icon replaces the default toolbar icon with the app's back button.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The title is set on every start, not once during UI setup.
        mToolbar.setTitle(R.string.Settings);

    }

    /**
     * The annotation binds this handler to the btvFeedback view. It opens the Feedback page by
     * name and ignores rapid repeat taps.
     */
    @OnClickEvent(ids = {"btvFeedback"})
    public void onFeedBack(View v) {
        if (!Utils.isFastClick()) {
            openPage("Feedback");
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Only forwards to the superclass; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
