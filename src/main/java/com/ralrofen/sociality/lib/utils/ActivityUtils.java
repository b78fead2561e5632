/*
 * Opens app screens in two ways: the switchActivity overloads build an explicit Intent for a given
 * Activity class, and the openPage, openPageForResult and gotoPage overloads pass a page alias to
 * the CorePageManager singleton. openPageMain decides which screen comes first on entry: the main
 * page, the pattern-lock setup page or the pattern-lock validation page. The choice depends on
 * whether pattern lock is enabled, whether a pattern is saved, a per-user cache marker, and
 * whether the caller came from login. The shorter overloads fill in a null bundle, no flags or
 * isFromLogin false and then delegate to the fuller ones.
 */
package com.ralrofen.sociality.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.config.ACacheKeyConfig;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.corepage.CorePageManager;

public class ActivityUtils implements ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig {
    public static final String TAG = "ActivityUtils";

    /**
     * setFlags replaces the Intent's flags with the given value, so passing 0 launches with no
     * flags. Unlike the three-argument overload, this one does not check mContext for null, so a
     * null context throws NullPointerException at startActivity.
     */
    public static void switchActivity(Context mContext, Class<?> activityClass, Bundle bd, int flags) {
        Intent it = new Intent();
        it.setFlags(flags);
        it.setClass(mContext, activityClass);
        if (bd != null)
            it.putExtras(bd);
        mContext.startActivity(it);
    }

    /**
     * A null context makes this a silent no-op. No flags are set, so the activity starts with the
     * platform's default launch behaviour.
     */
    public static void switchActivity(Context mContext, Class<?> activityClass, Bundle bd) {
        Intent it = new Intent();
        if (mContext != null) {
            it.setClass(mContext, activityClass);
            if (bd != null)
                it.putExtras(bd);
            mContext.startActivity(it);
        }
    }

    public static void switchActivity(Context mContext, Class<?> activityClass, int flags) {
        switchActivity(mContext, activityClass, null, flags);
    }

    public static void switchActivity(Context mContext, Class<?> activityClass) {
        switchActivity(mContext, activityClass, null);
    }

    /**
     * 显示各种手势密码相关情况
     *
     * @param mContext
     * @param isAppSupportPatternLock 是否启用手势密码
     */
    public static void openPageMain(Context mContext, boolean isAppSupportPatternLock) {
        // Treats the call as not coming from login. When a pattern exists, this means the
        // validation page is shown.
        openPageMain(mContext, false, isAppSupportPatternLock);
    }

    /**
     * 显示各种手势密码相关情况
     *
     * @param mContext
     * @param isFromLogin             如果是登录成功跳转到主界面，则不需要提示用户使用手势密码
     * @param isAppSupportPatternLock 是否启用手势密码
     */
    public static void openPageMain(Context mContext, boolean isFromLogin, Bundle bundle, boolean isAppSupportPatternLock) {
        // With pattern lock disabled, every call goes straight to the main page with
        // FLAG_ACTIVITY_CLEAR_TOP, whatever isFromLogin is.
        if (!isAppSupportPatternLock) {
            openPage(mContext, "MainInterface", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            LockPatternUtils mLockPatternUtils = new LockPatternUtils(mContext);
            if (!mLockPatternUtils.savedPatternExists()) {// 用户未设置过手势密码
                // The cache is opened under the cached user's id, so the "already shown" marker is
                // kept per account. A cached user bean with an id must exist before this branch
                // runs.
                ACache mACache = ACache.get(mContext, CacheUtils.getInstance().getUserBean().getUsr_id());
                // A missing or empty marker means the setup page has not been shown for this user.
                // When the caller supplies a bundle, it is changed in place to carry
                // extra_need_open_main.
                if (TextUtils.isEmpty(mACache.getAsString("SetLockPatternActivity_is_show"))) {// 首次进入主界面，且未设置过手势密码，显示设置手势密码界面
                    Bundle bd = bundle == null ? new Bundle() : bundle;
                    bd.putBoolean("extra_need_open_main", true);
                    openPage(mContext, "SetLockPattern", bd);
                } else if (mACache.getAsString("SetLockPatternActivity_is_show").equals("SetLockPatternActivity_is_show")) {// 已显示过设置手势密码界面，直接进入主界面
                    openPage(mContext, "MainInterface", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else {// 用户曾经设置过手势密码
                // When a saved pattern exists, a caller coming from login skips validation and
                // goes directly to the main page.
                if (isFromLogin) {//用户如果是刚登录成功才显示主界面
                    openPage(mContext, "MainInterface", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    // Every other entry with a saved pattern goes through the validation page. The
                    // caller's bundle, when given, gets open_validate_lock_from_disppatch added to
                    // it.
                    Bundle b = bundle == null ? new Bundle() : bundle;
                    b.putBoolean("open_validate_lock_from_disppatch", true);
                    openPage(mContext, "ValidateLockPattern", b);
                }
            }
        }
    }

    /**
     * 显示各种手势密码相关情况
     *
     * @param mContext
     * @param isFromLogin             如果是登录成功跳转到主界面，则不需要提示用户使用手势密码
     * @param isAppSupportPatternLock
     */
    public static void openPageMain(Context mContext, boolean isFromLogin, boolean isAppSupportPatternLock) {
        openPageMain(mContext, isFromLogin, null, isAppSupportPatternLock);
    }

    /**
     * The alias overloads differ only in whether a bundle and flags are passed on. A missing
     * bundle is sent as null.
     */
    public static void openPage(Context mContext, String nameAlias) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, null);
    }

    public static void openPage(Context mContext, String nameAlias, int flags) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, null, flags);
    }

    public static void openPage(Context mContext, String nameAlias, Bundle bundle) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, bundle);
    }

    public static void openPage(Context mContext, String nameAlias, Bundle bundle, int flags) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, bundle, flags);
    }

    /**
     * Takes an Activity rather than a Context and passes requestCode through to CorePageManager
     * along with the alias and bundle.
     */
    public static void openPageForResult(Activity mActivity, String nameAlias, Bundle bundle, int requestCode) {
        CorePageManager.getInstance().openPageForResult(mActivity, nameAlias, bundle, requestCode);
    }

    /**
     * The Fragment-based variants return whatever Fragment CorePageManager reports. gotoPage has
     * no addToBackStack argument, unlike openPage.
     */
    public static Fragment openPage(int fragmentContainerID, FragmentManager fragmentManager, String pageName, Bundle bundle, int[] animations, boolean addToBackStack) {
        return CorePageManager.getInstance().openPage(fragmentContainerID, fragmentManager, pageName, bundle, animations, addToBackStack);
    }

    public static Fragment gotoPage(int fragmentContainerID, FragmentManager fragmentManager, String pageName, Bundle bundle, int[] animations) {
        return CorePageManager.getInstance().gotoPage(fragmentContainerID, fragmentManager, pageName, bundle, animations);
    }
}
