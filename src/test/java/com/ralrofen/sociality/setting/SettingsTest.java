/*
 * Runs the Settings sub-pages end to end: settings creates and signs in a member and opens
 * Settings from the left menu, open taps one row to start a sub-page, and each test checks the
 * backend's stored user fields. For switches, email and privacy, a test then reopens the page from
 * the same Settings activity and checks that it shows the stored state. Holding and deleting the
 * account are followed through to the splash screen and a refused sign-in, and the feedback page
 * receives a picked image as an EventBus event. Switches are flipped with synthetic touches,
 * because tap dispatches raw touch events.
 */
package com.ralrofen.sociality.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.Ui;
import com.cylatro.standin.Backend;
import com.cylatro.standin.BillingStandIn;
import com.cylatro.standin.StandIns;
import com.ralrofen.sociality.lib.activity.ImageSelectorActivity;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.widget.SlipButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Settings pages, opened from the main page's left menu: each change reaches the backend
 * stand-in and the page shows the stored state when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Created again before every test; read for stored passwords, settings, blocks and feedback.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = StandIns.start();
        // Sign-out and holding ask Play whether a purchase is unconfirmed.
        BillingStandIn.register();
    }

    @Test
    public void notificationSwitchIsStoredAndShownAgain() throws Exception {
        // Each test uses its own username, which settings creates.
        Activity settings = settings("notice01");
        Activity page = open(settings, "textview_notification");
        // Waiting for message notices to show on means the stored state has loaded.
        Ui.waitUntil(() -> slip(page, "slipbutton_message").getSwitchState());

        tap(slip(page, "slipbutton_message"));

        // The backend keeps switch settings as the strings "0" and "1" in the user's set map.
        Ui.waitUntil(() -> "0".equals(backend.findUser("notice01").set.get("message_notice_on")));
        page.finish();
        Activity again = open(settings, "textview_notification");
        // Reopening loads the state again; the connection switch coming on marks that load as
        // done, and the message switch must then stay off.
        Ui.waitUntil(() -> slip(again, "slipbutton_connection").getSwitchState());
        assertFalse(slip(again, "slipbutton_message").getSwitchState());
    }

    @Test
    public void newPasswordThenWorksForSignIn() throws Exception {
        Activity page = open(settings("passwd01"), "textview_change_password");

        // The account's real current password, so the change should succeed.
        changePassword(page, Accounts.PASSWORD);

        // The page closes itself on success.
        Ui.waitUntil(page::isFinishing);
        assertEquals("newpass1", backend.findUser("passwd01").password);
        // Signing in with the new password is itself the check.
        Accounts.post("5.0/login", "username", "passwd01", "password", "newpass1");
    }

    @Test
    public void wrongCurrentPasswordIsRefused() throws Exception {
        Activity page = open(settings("passwd02"), "textview_change_password");

        changePassword(page, "wrongpw1");

        // A refused change only shows a toast: the page stays open and the stored password stays
        // the same.
        Ui.waitUntil(() -> "The current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals(Accounts.PASSWORD, backend.findUser("passwd02").password);
    }

    @Test
    public void emailIsStoredAndShownAgain() throws Exception {
        Activity settings = settings("email001");
        Activity page = open(settings, "textview_change_email");

        Ui.type(Ui.root(page), "beautifuledittext_email", "new.mail@example.com");
        Ui.type(Ui.root(page), "beautifuledittext_password", Accounts.PASSWORD);
        Ui.click(Ui.root(page), "action_setting_ok");

        Ui.waitUntil(page::isFinishing);
        assertEquals("new.mail@example.com", backend.findUser("email001").email);
        // Reopening reads the current address back from the stored state.
        TextView current = Ui.view(Ui.root(open(settings, "textview_change_email")), "textview_current_email");
        assertTrue(current.getText().toString().contains("new.mail@example.com"));
    }

    @Test
    public void privacySwitchesAreStoredAndShownAgain() throws Exception {
        Activity settings = settings("privacy1");
        Activity page = open(settings, "textview_privacy");

        // Cancelling the question leaves the switch off.
        tap(slip(page, "slipbutton_only_favorite"));
        Ui.clickText(Ui.dialog(), "Cancel");
        assertFalse(slip(page, "slipbutton_only_favorite").getSwitchState());
        // The anonymous switch flips without asking anything.
        tap(slip(page, "slipbutton_anonymous"));
        Ui.waitUntil(() -> "1".equals(backend.findUser("privacy1").set.get("anonymous")));
        tap(slip(page, "slipbutton_hidden_from_all"));
        // The hidden-from-all switch asks first, and OK confirms the change.
        Ui.clickText(Ui.dialog(), "OK");
        Ui.waitUntil(() -> "1".equals(backend.findUser("privacy1").set.get("hidden_from_all")));

        page.finish();
        Activity again = open(settings, "textview_privacy");
        // Hidden-from-all coming on marks the reload as done, and the other two switches are
        // checked after it.
        Ui.waitUntil(() -> slip(again, "slipbutton_hidden_from_all").getSwitchState());
        assertTrue(slip(again, "slipbutton_anonymous").getSwitchState());
        assertFalse(slip(again, "slipbutton_only_favorite").getSwitchState());
    }

    @Test
    public void blockListShowsBlockedMemberAndUnblockRemovesThem() throws Exception {
        // The new user's id is read from the create response; she exists before the blocker signs
        // in.
        String herId = JSON.parseObject(Accounts.create("blocked1", "1")).getString("usr_id");
        Activity settings = settings("blocker1");
        String myId = backend.findUser("blocker1").id;
        // Posts under the signed-in session from the app's cache, so the block is made by
        // blocker1.
        Accounts.post(CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/block", "action", "block", "prof_id", herId);
        Activity page = open(settings, "textview_block_list");
        Ui.waitUntil(() -> Ui.findText(Ui.root(page), "blocked1") != null);

        View row = Ui.findText(Ui.root(page), "blocked1");
        // Climbs from the name text to its first long-clickable ancestor, which is the row.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        Ui.clickText(Ui.dialog(), "Delete");

        // The block is gone on the backend, and the row is gone from the page.
        Ui.waitUntil(() -> !backend.blocks(myId, herId));
        assertNull(Ui.findText(Ui.root(page), "blocked1"));
    }

    @Test
    public void holdingTheAccountSignsOutAndSignInIsThenRefused() throws Exception {
        Activity page = open(settings("holder01"), "textview_disable_account");

        Ui.type(Ui.root(page), "beautifuledittext_password", Accounts.PASSWORD);
        Ui.clickAfterPause(Ui.root(page), "button_log_out");
        // Hold is chosen in the confirmation dialog.
        Ui.clickText(Ui.dialog(), "Hold");

        Ui.waitUntil(() -> backend.findUser("holder01").disabled);
        // The backend marks the account disabled, and the app clears its cached user, which ends
        // on the splash screen.
        Ui.waitUntil(() -> CacheUtils.getInstance().getUserBean() == null);
        Activity splash = AppLauncher.next().get();
        assertEquals("SplashActivity", splash.getClass().getSimpleName());
        Ui.click(Ui.root(splash), "btnSignIn");
        Activity login = AppLauncher.next().get();
        Ui.type(Ui.root(login), "login_username", "holder01");
        Ui.type(Ui.root(login), "login_password", Accounts.PASSWORD);
        Ui.click(Ui.root(login), "login_confirm_btn");
        TextView error = Ui.view(Ui.root(login), "login_error_prompt");
        // A refused sign-in shows the disabled message and starts no activity.
        Ui.waitUntil(() -> error.isShown() && "This account has been disabled".contentEquals(error.getText()));
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void deletingTheAccountNeedsAReasonThenRemovesIt() throws Exception {
        Activity page = open(settings("delete01"), "textview_disable_account");
        Ui.click(Ui.root(page), "relativelayout_action");
        // The action picker switches the page from holding to deleting, which shows the reasons.
        Ui.clickText(Ui.dialog(), "Delete account");
        Ui.type(Ui.root(page), "beautifuledittext_password", Accounts.PASSWORD);

        Ui.clickAfterPause(Ui.root(page), "button_log_out");
        // Without a reason the button only shows a toast.
        assertEquals("Please choose a reason for confirm leaving.", ShadowToast.getTextOfLatestToast());
        Ui.click(Ui.root(page), "beautifulselection_other");
        Ui.clickAfterPause(Ui.root(page), "button_log_out");
        Ui.clickText(Ui.dialog(), "Delete");

        // findUser returns null once the account is removed.
        Ui.waitUntil(() -> backend.findUser("delete01") == null);
        Ui.waitUntil(() -> CacheUtils.getInstance().getUserBean() == null);
        assertEquals("SplashActivity", AppLauncher.next().get().getClass().getSimpleName());
    }

    @Test
    public void accountActionPickerClosesWhenTheSystemRecreatesThePageAndOpensAgain() throws Exception {
        Ui.clickAfterPause(Ui.root(settings("rotate01")), "textview_disable_account");
        ActivityController<? extends Activity> page = AppLauncher.next();
        Ui.click(Ui.root(page.get()), "relativelayout_action");

        // Recreates the page while the picker is open; afterwards the picker must still open and
        // work.
        page.recreate();

        Ui.click(Ui.root(page.get()), "relativelayout_action");
        Ui.clickText(Ui.dialog(), "Delete account");
        assertTrue(Ui.view(Ui.root(page.get()), "beautifulselection_other").isShown());
    }

    @Test
    public void feedbackWithScreenshotIsStored() throws Exception {
        Activity page = open(settings("feedbk01"), "btvFeedback");
        Ui.clickAfterPause(Ui.root(page), "tv_feedback_add_screenshot");
        assertEquals("ImageSelectorActivity", AppLauncher.next().get().getClass().getSimpleName());
        // What the image selector hands back after the user picked and cropped a picture.
        CropedServiceEvent picked = new CropedServiceEvent();
        picked.code = ImageSelectorActivity.PHOTO_JUST_GET_NEVER_UPLOAD;
        // A blank 40 by 40 bitmap is enough to count as one attached file.
        picked.cropedBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        EventBus.getDefault().post(picked);

        Ui.click(Ui.root(page), "rb_feedback_question");
        Ui.type(Ui.root(page), "et_feedback_text", "How do I change my photo?");
        Ui.clickAfterPause(Ui.root(page), "btn_feedback_send");

        Ui.waitUntil(() -> !backend.feedback().isEmpty());
        Map<String, Object> stored = backend.feedback().get(0);
        assertEquals("question", stored.get("subject"));
        // endsWith allows the stored text to carry something in front of what was typed.
        assertTrue(String.valueOf(stored.get("text")).endsWith("How do I change my photo?"));
        // The files map holds one entry, the screenshot.
        assertEquals(1, ((Map<?, ?>) stored.get("files")).size());
        Ui.waitUntil(page::isFinishing);
    }

    @Test
    public void toolbarArrowLeavesThePage() throws Exception {
        Activity page = open(settings("arrow001"), "textview_change_password");
        Toolbar toolbar = Ui.view(Ui.root(page), "tool_bar");
        // The navigation arrow has no id to look up, so every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }

        assertTrue(page.isFinishing());
    }

    /**
     * Signs the member in and opens Settings from the left menu.
     */
    private Activity settings(String username) throws Exception {
        // Every caller passes a fresh username, so each test signs in a member of its own.
        Accounts.create(username, "2");
        Activity main = Accounts.signIn(username);
        Ui.clickAfterPause(Ui.leftMenu(main), "ivSetting");
        return AppLauncher.next().get();
    }

    private static Activity open(Activity settings, String row) throws Exception {
        Ui.clickAfterPause(Ui.root(settings), row);
        return AppLauncher.next().get();
    }

    private static void changePassword(Activity page, String current) {
        Ui.type(Ui.root(page), "beautifuledittext_original_pwd", current);
        Ui.type(Ui.root(page), "beautifuledittext_new_pwd", "newpass1");
        // Both new fields get the same value, so only the current password decides the outcome.
        Ui.type(Ui.root(page), "beautifuledittext_confirm_pwd", "newpass1");
        Ui.click(Ui.root(page), "action_setting_ok");
    }

    private static SlipButton slip(Activity page, String idName) {
        // Each switch sits inside a row found by the given id and is that row's inner slipbutton
        // view.
        return Ui.view(Ui.view(Ui.root(page), idName), "slipbutton");
    }

    /**
     * A finger's tap on the switch: it flips whatever its state.
     */
    private static void tap(SlipButton slip) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        // Runs the work the switch posts on the main thread before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }
}
