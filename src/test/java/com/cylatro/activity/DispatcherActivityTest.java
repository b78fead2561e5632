/*
 * Checks where the launcher activity sends the user. With nothing cached, DispatcherActivity
 * finishes and opens SplashActivity; with a cached user marked as in conflict, it finishes and
 * opens no page at all.
 */
package com.cylatro.activity;

import android.app.Activity;

import com.am.utility.cache.ACache;
import com.cylatro.AppLauncher;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DispatcherActivityTest {

    @Test
    public void freshInstallOpensSplash() throws Exception {
        ActivityController<? extends Activity> dispatcher = AppLauncher.launch();
        assertEquals(DispatcherActivity.class, dispatcher.get().getClass());

        Activity splash = AppLauncher.next().get();

        assertEquals(SplashActivity.class, splash.getClass());
        assertTrue(dispatcher.get().isFinishing());
    }

    @Test
    public void conflictedUserGetsNoMainPage() throws Exception {
        // Marks this as a start after the first one, so the cached user is not signed out before
        // the dispatcher reads it.
        ACache.get(RuntimeEnvironment.getApplication()).put("acache_key_version_code", "1");
        UserBean user = new UserBean();
        user.setUsr_id("7");
        // The conflict flag alone sets the outcome; this test posts nothing to any backend.
        user.setConflict(true);
        CacheUtils.getInstance().setUserBean(user);

        ActivityController<? extends Activity> dispatcher = AppLauncher.launch();

        assertTrue(dispatcher.get().isFinishing());
        // null means the dispatcher asked for no activity at all.
        assertNull(AppLauncher.next());
    }
}
