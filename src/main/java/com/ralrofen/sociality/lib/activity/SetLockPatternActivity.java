/*
 * Lets the user set an unlock pattern in two steps: a first drawing of at least MIN_DOTS, then the
 * same drawing again. firstPattern marks which step is active. A mismatch throws the first drawing
 * away and starts over. Saving, skipping and Back all end in done, so the page can always be left.
 * initUI also records in the current user's cache that the page has been shown.
 */
package com.ralrofen.sociality.lib.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.config.ACacheKeyConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.LockPatternUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.LockPatternView;

/**
 * Page "SetLockPattern": the user draws a pattern twice to set it, or skips. Opened once per user
 * by ActivityUtils.openPageMain; with extra_need_open_main it goes on to the main page.
 */
@BindLayoutById(layoutId = "activity_lock_pattern")
public class SetLockPatternActivity extends ToolbarActivity implements LockPatternView.OnPatternListener,
        ACacheKeyConfig, IntentExtraDataKeyConfig {
    /**
     * Compared with the length of the pattern string that LockPatternView reports.
     */
    private static final int MIN_DOTS = 4;

    @BindViewById(id = "tvLockPatternPrompt")
    private TextView tvLockPatternPrompt;

    @BindViewById(id = "lpvLockPattern")
    private LockPatternView lpvLockPattern;

    @BindViewById(id = "tvLockPatternAction")
    private TextView tvLockPatternAction;

    private LockPatternUtils mLockPatternUtils;
    private boolean isNeedOpenMain;
    /**
     * The first drawing, waiting for its confirmation; null while none is drawn.
     */
    private String firstPattern;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.lock_pattern_set_title);
    }

    @Override
    protected void getExtraData() {
        isNeedOpenMain = getIntent().getBooleanExtra(EXTRA_NEED_OPEN_MAIN, false);
    }

    @Override
    protected void initUI() {
        mLockPatternUtils = new LockPatternUtils(this);
        // Stores LOCK_IS_SHOW in the cache named by the logged-in user's id, which needs a user
        // bean to be present. It is written as soon as the page opens, whether or not a pattern is
        // saved.
        ACache.get(this, CacheUtils.getInstance().getUserBean().getUsr_id()).put(LOCK_IS_SHOW, LOCK_IS_SHOW);
        tvLockPatternPrompt.setText(R.string.lock_pattern_draw);
        tvLockPatternAction.setText(R.string.lock_pattern_skip);
        lpvLockPattern.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(String pattern) {
        // First step: a drawing that is too short is rejected and the page keeps waiting for a
        // first drawing. A long enough drawing is kept and the view is cleared for the
        // confirmation.
        if (firstPattern == null) {
            if (pattern.length() < MIN_DOTS) {
                showWrong(R.string.lock_pattern_too_short);
            } else {
                firstPattern = pattern;
                tvLockPatternPrompt.setText(R.string.lock_pattern_confirm);
                lpvLockPattern.clearPattern();
            }
        } else if (firstPattern.equals(pattern)) {
            // The confirmation matched the first drawing, so the pattern is saved and the page
            // closes.
            mLockPatternUtils.saveLockPattern(pattern);
            ToastUtils.textToast(this, R.string.lock_pattern_saved);
            done();
        } else {
            // A mismatch resets to the first step. The user has to draw both patterns again.
            firstPattern = null;
            showWrong(R.string.lock_pattern_mismatch);
        }
    }

    private void showWrong(int promptId) {
        tvLockPatternPrompt.setText(promptId);
        lpvLockPattern.setWrong();
    }

    @OnClickEvent(ids = "tvLockPatternAction")
    public void onSkip(View v) {
        done();
    }

    @Override
    public void onBackPressed() {
        done();
    }

    private void done() {
        if (isNeedOpenMain) {
            // Opens the main page with this page's own extras and CLEAR_TOP, so the flow goes on
            // as if this page had not been in between.
            ActivityUtils.openPage(this, "MainInterface", getIntent().getExtras(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        finish();
    }
}
