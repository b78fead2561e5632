/*
 * Keeps four server-side privacy switches and a device-local pattern-lock switch in line with
 * their real state. Each onResume reads the server state through requestPrivacy, sets the switches
 * from it and stores the same values through saveLocal in LockSharedpreferences. Turning a hiding
 * switch on opens confirm. OK sends "1", while Cancel or back posts a Cancel event that the
 * @Subscribe handlers turn back into an off switch. Turning a switch off sends the "0" request at
 * once. Every change request uses PrivacyCallBack, which saves the new value locally on success
 * and re-reads the server state on error. EventBus is registered in initUI and unregistered in
 * onDestroy.
 */
package com.ralrofen.sociality.setting.activity;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.dialog.ClearPatternDialog;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.event.CancelHideFromAllDialogEvent;
import com.ralrofen.sociality.lib.event.CancelLivingWithDialogEvent;
import com.ralrofen.sociality.lib.event.CancelPatternDialogEvent;
import com.ralrofen.sociality.lib.event.CancelShowFavOnlyEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.sharedpreference.LockSharedpreferences;
import com.ralrofen.sociality.lib.utils.LockPatternUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulSlipButton;
import com.ralrofen.sociality.setting.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Privacy switches: hide the profile from everyone, photos for favorites only, hide "Living
 * with", browse anonymously (profile_privacy, unhide_profile_photo_, profile_privacy_set_anonymous),
 * and the lock pattern of this device. Turning a hiding switch on asks first; cancelling posts the
 * matching Cancel*Event, which turns the switch back off.
 */
@BindLayoutById(layoutId = "activity_setting_privacy")
public class SettingPrivacyActivity extends ToolbarActivity {
    /**
     * These strings are the field names read from the privacy response by isOn. They are also the
     * keys that route saveLocal, changePrivacy and PrivacyCallBack.
     */
    private static final String HIDDEN_FROM_ALL = "hidden_from_all";
    private static final String ONLY_FAVORITE = "only_favorite_cansee";
    private static final String LIVING_WITH = "hide_living_with";
    private static final String ANONYMOUS = "anonymous";

    @BindViewById(id = "slipbutton_hidden_from_all")
    BeautifulSlipButton mSlipButtonHiddenFromAll;
    @BindViewById(id = "slipbutton_only_favorite")
    BeautifulSlipButton mSlipButtonOnlyFavorite;
    @BindViewById(id = "slipbutton_living_with")
    BeautifulSlipButton mSlipButtonLivingWith;
    @BindViewById(id = "textview_living_with")
    TextView mTextViewLivingWith;
    @BindViewById(id = "slipbutton_anonymous")
    BeautifulSlipButton mSlipButtonAnonymous;
    @BindViewById(id = "slipbutton_pattern_lock")
    BeautifulSlipButton mSlipButtonPatternLock;
    @BindViewById(id = "textview_pattern_lock")
    TextView mTextViewPatternLock;

    private HttpHelper httpHelper = new HttpHelper();

    @Override
    protected void initUI() {
        // Registration is required for the Cancel events posted by confirm to reach the handlers
        // below.
        EventBus.getDefault().register(this);
        // Resource flags can hide a row entirely. Its listener is still attached but cannot be
        // reached.
        if (!getResources().getBoolean(R.bool.profile_living_with)) {
            mSlipButtonLivingWith.setVisibility(View.GONE);
            mTextViewLivingWith.setVisibility(View.GONE);
        }
        if (!getResources().getBoolean(R.bool.app_support_pattern_lock)) {
            mSlipButtonPatternLock.setVisibility(View.GONE);
            mTextViewPatternLock.setVisibility(View.GONE);
        }
        mSlipButtonHiddenFromAll.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean bIsSwitchOn) {
                // The switch already shows on while the dialog is open. Cancel or back turns it
                // off again through onCancelHideFromAll.
                if (bIsSwitchOn) {
                    confirm(R.string.setting_privacy_hidden_from_all_confirm, HIDDEN_FROM_ALL, new CancelHideFromAllDialogEvent());
                } else {
                    changePrivacy(HIDDEN_FROM_ALL, "0");
                }
            }
        });
        mSlipButtonOnlyFavorite.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean bIsSwitchOn) {
                if (bIsSwitchOn) {
                    confirm(R.string.setting_privacy_only_favorite_confirm, ONLY_FAVORITE, new CancelShowFavOnlyEvent());
                } else {
                    // Switching off uses the separate unhide request instead of changePrivacy. On
                    // success its callback saves false under ONLY_FAVORITE.
                    unhidePhoto();
                }
            }
        });
        mSlipButtonLivingWith.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean bIsSwitchOn) {
                if (bIsSwitchOn) {
                    confirm(R.string.setting_privacy_living_with_confirm, LIVING_WITH, new CancelLivingWithDialogEvent());
                } else {
                    changePrivacy(LIVING_WITH, "0");
                }
            }
        });
        mSlipButtonAnonymous.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean bIsSwitchOn) {
                // Anonymous browsing has no confirmation. For example, switching it on sends "1"
                // right away.
                changeAnonymous(bIsSwitchOn ? "1" : "0");
            }
        });
        mSlipButtonPatternLock.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean bIsSwitchOn) {
                if (bIsSwitchOn) {
                    // The pattern is set on another page. On return, onResume sets this switch
                    // from savedPatternExists.
                    openPage("SetLockPattern");
                } else {
                    // Clearing the pattern goes through this dialog. onSuccess removes the saved
                    // pattern. onFailed leaves the switch as it is until the next onResume reads
                    // savedPatternExists again.
                    ClearPatternDialog dialog = new ClearPatternDialog(SettingPrivacyActivity.this);
                    dialog.setTitle(R.string.clear_pattern_title);
                    dialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
                        @Override
                        public void onSuccess() {
                            new LockPatternUtils(SettingPrivacyActivity.this).clearLock();
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * The switches show the server's state again each time the page comes to the front (also
     * after the lock-pattern page).
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The lock state comes from this device's storage, not from the server.
        mSlipButtonPatternLock.updateSwichState(new LockPatternUtils(this).savedPatternExists());
        // The server is asked again on every resume, so the switches drop local changes that were
        // never saved.
        requestPrivacy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void requestPrivacy() {
        RequestHelper.getProfilePrivacy(httpHelper, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                mSlipButtonHiddenFromAll.updateSwichState(isOn(jsonObject, HIDDEN_FROM_ALL));
                mSlipButtonOnlyFavorite.updateSwichState(isOn(jsonObject, ONLY_FAVORITE));
                mSlipButtonLivingWith.updateSwichState(isOn(jsonObject, LIVING_WITH));
                mSlipButtonAnonymous.updateSwichState(isOn(jsonObject, ANONYMOUS));
                // The local copies are refreshed from the same response that sets the switches, so
                // both show the same state.
                saveLocal(HIDDEN_FROM_ALL, isOn(jsonObject, HIDDEN_FROM_ALL));
                saveLocal(ONLY_FAVORITE, isOn(jsonObject, ONLY_FAVORITE));
                saveLocal(LIVING_WITH, isOn(jsonObject, LIVING_WITH));
                saveLocal(ANONYMOUS, isOn(jsonObject, ANONYMOUS));
            }

            @Override
            public void onError(ErrorBean errorBean) {
                ToastUtils.textToast(SettingPrivacyActivity.this, errorBean.getErrmsg());
            }
        });
    }

    private static boolean isOn(JSONObject jsonObject, String key) {
        // Only the string "1" counts as on. A missing field returns null from getString and counts
        // as off.
        return "1".equals(jsonObject.getString(key));
    }

    /**
     * Keeps the per-user copy that the rest of the app reads (e.g. LetsMeet, the open-profile
     * dialogs).
     */
    private void saveLocal(String key, boolean on) {
        // Any key other than the first three falls into the browsing-anonymously branch. Callers
        // pass only the four constants.
        if (HIDDEN_FROM_ALL.equals(key)) {
            LockSharedpreferences.saveHideToAll(this, on);
        } else if (ONLY_FAVORITE.equals(key)) {
            LockSharedpreferences.saveShowtofavoriteonly(this, on);
        } else if (LIVING_WITH.equals(key)) {
            LockSharedpreferences.saveHideLiving(this, on);
        } else {
            LockSharedpreferences.saveBrowsinganonymously(this, on);
        }
    }

    /**
     * OK sends key=1; Cancel and back post cancelEvent instead.
     */
    private void confirm(int msgId, final String key, final Object cancelEvent) {
        // msgId here is a string resource for the question, not a message id.
        final CustomAlertDialog dialog = new CustomAlertDialog(this).builder();
        dialog.setMsg(msgId)
                .setNegativeButton(R.string.setting_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(cancelEvent);
                    }
                })
                .setPositiveButton(R.string.setting_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePrivacy(key, "1");
                    }
                })
                .setOnPressBackListener(new CustomAlertDialog.OnPressBackListener() {
                    @Override
                    public void onBack(Dialog d) {
                        // Back dismisses the dialog itself and then posts the same cancel event as
                        // the Cancel button.
                        d.dismiss();
                        EventBus.getDefault().post(cancelEvent);
                    }
                })
                .show();
    }

    /**
     * On an error the switches are read back from the server.
     */
    private void changePrivacy(final String key, final String value) {
        // The request has one slot each for living with, only favorite and hidden from all. Only
        // the slot matching key gets value, and the others are passed as null. For example,
        // changePrivacy(HIDDEN_FROM_ALL, "1") passes (null, null, "1").
        RequestHelper.changeProfilePrivacy(httpHelper,
                LIVING_WITH.equals(key) ? value : null,
                ONLY_FAVORITE.equals(key) ? value : null,
                HIDDEN_FROM_ALL.equals(key) ? value : null,
                new PrivacyCallBack(key, value));
    }

    private void unhidePhoto() {
        RequestHelper.unhideProfilePhoto(httpHelper, new PrivacyCallBack(ONLY_FAVORITE, "0"));
    }

    private void changeAnonymous(String value) {
        RequestHelper.changeAnonymousBrowse(httpHelper, value, new PrivacyCallBack(ANONYMOUS, value));
    }

    /**
     * Carries the changed key and value so the matching local copy can be updated when the request
     * succeeds.
     */
    private class PrivacyCallBack extends CustomRequestCallBack {
        private final String key;
        private final String value;

        PrivacyCallBack(String key, String value) {
            super(SettingPrivacyActivity.this);
            this.key = key;
            this.value = value;
        }

        @Override
        public void onSuccess(String result) {
            // A value of "1" saves true; anything else saves false.
            saveLocal(key, "1".equals(value));
        }

        @Override
        public void onError(ErrorBean errorBean) {
            ToastUtils.textToast(SettingPrivacyActivity.this, errorBean.getErrmsg());
            // Reading the server state again puts the switches back to what the server holds after
            // a rejected change.
            requestPrivacy();
        }
    }

    @Subscribe
    public void onCancelHideFromAll(CancelHideFromAllDialogEvent event) {
        // Returns the switch to off after the confirmation was cancelled.
        mSlipButtonHiddenFromAll.updateSwichState(false);
    }

    @Subscribe
    public void onCancelShowFavOnly(CancelShowFavOnlyEvent event) {
        mSlipButtonOnlyFavorite.updateSwichState(false);
    }

    @Subscribe
    public void onCancelLivingWith(CancelLivingWithDialogEvent event) {
        mSlipButtonLivingWith.updateSwichState(false);
    }

    /**
     * The password dialog was closed without clearing: the pattern stays.
     */
    @Subscribe
    public void onCancelPattern(CancelPatternDialogEvent event) {
        mSlipButtonPatternLock.updateSwichState(true);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set in onStart, so it is applied each time the page becomes visible.
        mToolbar.setTitle(R.string.setting_privacy);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page with the slide-right transition, and the key event is still passed
        // on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
