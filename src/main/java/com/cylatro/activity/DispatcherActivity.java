/*
 * On every resume, routes the launch and then finishes itself. It compares the versionCode kept in
 * ACache with the installed package's; if the installed one is higher, it stores that value,
 * clears the cached user and opens Splash. Otherwise a missing cached user opens Splash, and a
 * user flagged by isConflict only finishes. Any other user starts the XMPP login and opens the
 * main page with the pattern-lock flag from resources. onDestroy overwrites the cached user name
 * and password entries with empty strings.
 */
package com.cylatro.activity;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.config.ACacheKeyConfig;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;
import com.cylatro.R;

public class DispatcherActivity extends BaseActivity implements ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig {

    @Override
    public void initUI() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        initParams();
    }

    private void initParams() {
        try {
            //先检查是否有版本(version code)更新
            int versionCodeOld = 0;
            ACache mACache = ACache.get(mContext);
            String tempString = mACache.getAsString("acache_key_version_code");
            if (!TextUtils.isEmpty(tempString)) {
                versionCodeOld = Integer.parseInt(tempString);
            }

            int versionCodeCurrent = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            // For example, cached 12 and installed 13 stores 13 and opens Splash, while 13 against
            // 13 falls through to the cached-user check.
            if (versionCodeCurrent > versionCodeOld) {
                mACache.put("acache_key_version_code", "" + versionCodeCurrent);

                final CacheUtils mCacheUtils = CacheUtils.getInstance();
                mCacheUtils.setUserBean(null);

                openPage("Splash");
                // Returning skips the finish() below, so this activity is finished here as well.
                finish();
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        UserBean userBean = CacheUtils.getInstance().getUserBean();
        if (userBean == null) { //未有缓存，首次启动app，加载splash起始页
            openPage("Splash");
        } else {
            final boolean iskickout = userBean.isConflict();
            if (iskickout) { //被踢下线
                finish();
                return;
            }

            final boolean isAppSupportPatternLock = mResources.getBoolean(R.bool.app_support_pattern_lock);
            XMPPManager.getInstance().login();

            ActivityUtils.openPageMain(mContext, isAppSupportPatternLock);
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        final ACache mACache = ACache.get(mContext);
        mACache.put("acache_user_name", "");
        mACache.put("acache_pass_word", "");
    }
}
