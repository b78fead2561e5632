/*
 * Asks for the saved pattern before the app can be used. Both a correct pattern and a successful
 * ClearPatternDialog lead to unlock, and a forgotten pattern removes the lock entirely. Back sends
 * the task to the background, so the lock cannot be dismissed.
 */
package com.ralrofen.sociality.lib.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.dialog.ClearPatternDialog;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.LockPatternUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.LockPatternView;

/**
 * Page "ValidateLockPattern": the saved pattern unlocks the app. Opened at launch (extra
 * open_validate_lock_from_disppatch: then it goes on to the main page) and by LifeCycleHander when
 * the app comes back to the front (then it just closes). A forgotten pattern is cleared with the
 * account password.
 */
@BindLayoutById(layoutId = "activity_lock_pattern")
public class ValidateLockPatternActivity extends ToolbarActivity implements LockPatternView.OnPatternListener,
        IntentExtraDataKeyConfig {

    @BindViewById(id = "tvLockPatternPrompt")
    private TextView tvLockPatternPrompt;

    @BindViewById(id = "lpvLockPattern")
    private LockPatternView lpvLockPattern;

    @BindViewById(id = "tvLockPatternAction")
    private TextView tvLockPatternAction;

    private LockPatternUtils mLockPatternUtils;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.lock_pattern_validate_title);
    }

    @Override
    protected void initUI() {
        mLockPatternUtils = new LockPatternUtils(this);
        tvLockPatternPrompt.setText(R.string.lock_pattern_enter);
        tvLockPatternAction.setText(R.string.lock_pattern_forgot);
        lpvLockPattern.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(String pattern) {
        // A wrong pattern only shows an error. The page stays open and the user may try again
        // without limit.
        if (mLockPatternUtils.checkPattern(pattern)) {
            unlock();
        } else {
            tvLockPatternPrompt.setText(R.string.lock_pattern_wrong);
            lpvLockPattern.setWrong();
            }
    }

    @OnClickEvent(ids = "tvLockPatternAction")
    public void onForgotPattern(View v) {
        ClearPatternDialog dialog = new ClearPatternDialog(this);
        dialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
            @Override
            public void onSuccess() {
                // The lock is cleared before unlocking, so the next launch or return to the front
                // will not ask again.
                mLockPatternUtils.clearLock();
                unlock();
            }

            @Override
            public void onFailed() {
            }
        });
        dialog.show();
    }

    private void unlock() {
        // Only a launch that carries this extra goes on to the main page. Otherwise finish
        // uncovers the page that was already there.
        if (getIntent().getBooleanExtra(EXTRA_OPEN_LOCK_FROM_DISPATHER, false)) {
            ActivityUtils.openPage(this, "MainInterface", getIntent().getExtras(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        finish();
    }

    /**
     * The locked app is left by going home, never by uncovering the page below.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
