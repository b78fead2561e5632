/*
 * Robolectric tests of account flows: sign-up, sign-in with a password or Facebook, reactivating a
 * held account, forgotten password, sign-out, session renewal and GCM push notifications. Each
 * test starts a fresh Backend and walks the app's pages through AppLauncher and the Ui helpers. It
 * then checks the Backend user, the cached user bean from CacheUtils, or which activity came next.
 * The helpers reach the login page from the splash page, return a Facebook login result to the
 * splash page, and deliver a push as an ordered broadcast. runGcmServices then runs the
 * GCMIntentService starts that were queued, because Robolectric does not run started services by
 * itself.
 */
package com.ralrofen.sociality.usercenter;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.SignUp;
import com.cylatro.Ui;
import com.cylatro.standin.Backend;
import com.cylatro.standin.FacebookStandIn;
import com.cylatro.standin.StandIns;
import com.google.android.gcm.GCMRegistrar;
import com.ralrofen.sociality.lib.google.gcm.GCMIntentService;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Backend backend;
    /**
     * Used for ACache, GCM registration, the shadowed activity and service queues, and the
     * NotificationManager.
     */
    private Application app;

    @Before
    public void setUp() {
        backend = StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signUpThroughThreeSteps() throws Exception {
        // SignUp.throughApp drives the three sign-up steps and returns the page opened after the
        // last one.
        Activity next = SignUp.throughApp("mike2000", "mike@example.com", "secret12");

        Backend.User user = backend.findUser("mike2000");
        assertNotNull(user);
        assertEquals("mike@example.com", user.email);
        // A new member is offered the pattern lock next.
        assertEquals("SetLockPatternActivity", next.getClass().getSimpleName());
    }

    @Test
    public void signUpStepTwoStaysLockedWithoutBirthdayAfterLeavingTheApp() throws Exception {
        AppLauncher.launch();
        // The splash page's sign-up button opens the registration activity, which hosts all three
        // steps.
        Ui.click(Ui.root(AppLauncher.next().get()), "btnSignUp");
        Activity register = AppLauncher.next().get();
        Ui.click(Ui.root(register), "register_first_i_am_a_parent");
        // Picks the first step's choice in its dialog.
        Ui.clickText(Ui.dialog(), "Man");
        // Step 2 is filled but for the birthday (as with Facebook's), after leaving the app there and coming back.
        SignUp.toThirdStep(register, (name, activity) -> {
            if ("register-2".equals(name)) {
                // The callback runs at each named step, and only at register-2 does it send the
                // app to the background and bring it back.
                AppLauncher.toBackgroundAndBack();
            }
        }, true);

        // The second step's confirm button must stay disabled because the birthday is still
        // missing.
        assertFalse(Ui.view(Ui.root(register), "register_second_confirm_btn").isEnabled());
    }

    @Test
    public void signInOpensMainPageAndRegistersDevice() throws Exception {
        // usr_id is kept for the ACache key and for the later check of the cached user bean.
        String id = JSON.parseObject(Accounts.create("annie2000", "1")).getString("usr_id");
        // Past the first-time pattern-lock offer.
        ACache.get(app, id).put("SetLockPatternActivity_is_show", "SetLockPatternActivity_is_show");
        Activity login = loginPage();

        Ui.type(Ui.root(login), "login_username", "annie2000");
        Ui.type(Ui.root(login), "login_password", Accounts.PASSWORD);
        Ui.click(Ui.root(login), "login_confirm_btn");
        // Waits until the login page starts its next activity, which must be the main page.
        Ui.waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);

        assertEquals("MainInterfaceActivity", AppLauncher.next().get().getClass().getSimpleName());
        // The cached user bean holds the signed-in member's id.
        assertEquals(id, CacheUtils.getInstance().getUserBean().getUsr_id());
        // The main page registered for push; the device id goes to update_device_id.
        runGcmServices();
        String deviceId = GCMRegistrar.getRegistrationId(app);
        // An empty id would mean GCM registration did not complete in runGcmServices.
        assertFalse(deviceId.isEmpty());
        // The device id reaches the backend asynchronously.
        Ui.waitUntil(() -> deviceId.equals(backend.findUser("annie2000").deviceId));
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        Accounts.create("annie2000", "1");
        Activity login = loginPage();

        Ui.type(Ui.root(login), "login_username", "annie2000");
        Ui.type(Ui.root(login), "login_password", "wrong123");
        Ui.click(Ui.root(login), "login_confirm_btn");

        TextView error = Ui.view(Ui.root(login), "login_error_prompt");
        Ui.waitUntil(() -> error.isShown() && "Wrong username or password".contentEquals(error.getText()));
        // No page starts and nothing is cached.
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());
        assertNull(CacheUtils.getInstance().getUserBean());
    }

    @Test
    public void heldAccountIsReactivatedAtSignIn() throws Exception {
        JSONObject annie = JSON.parseObject(Accounts.create("annie2000", "1"));
        ACache.get(app, annie.getString("usr_id")).put("SetLockPatternActivity_is_show", "SetLockPatternActivity_is_show");
        // Held from Settings earlier.
        Accounts.post(annie.getString("session_id") + "/5.0/disable_account", "original_password", Accounts.PASSWORD);
        Activity login = loginPage();

        Ui.type(Ui.root(login), "login_username", "annie2000");
        Ui.type(Ui.root(login), "login_password", Accounts.PASSWORD);
        Ui.click(Ui.root(login), "login_confirm_btn");
        // The error prompt shows first, and the Reactivate dialog is expected alongside it.
        Ui.waitUntil(Ui.view(Ui.root(login), "login_error_prompt")::isShown);
        Ui.clickText(Ui.dialog(), "Reactivate");

        Ui.waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("MainInterfaceActivity", AppLauncher.next().get().getClass().getSimpleName());
        // Reactivation clears the disabled flag on the backend.
        assertFalse(backend.findUser("annie2000").disabled);
    }

    @Test
    public void newFacebookUserSignsUpPreFilledThenSignsInWithFacebook() throws Exception {
        // Registers the Facebook user with id, name, gender, a birthday written month/day/year,
        // and email.
        FacebookStandIn.start().addUser("1002003", "Rosalind", "female", "07/15/1990", "rosalind@example.com");
        AppLauncher.launch();
        // A new Facebook user lands on registration instead of the main page.
        Activity register = signInWithFacebook(AppLauncher.next().get(), "1002003");
        SignUp.toThirdStep(register, (name, activity) -> { }, true);
        View root = Ui.root(register);
        // Email and username on step three come pre-filled from the Facebook profile.
        assertNotNull(Ui.findText(Ui.view(root, "edittext_email"), "rosalind@example.com"));
        assertNotNull(Ui.findText(Ui.view(root, "edittext_username"), "Rosalind"));
        Ui.type(root, "edittext_password", Accounts.PASSWORD);
        Ui.clickAfterPause(root, "register_third_confirm_btn");
        Ui.waitUntil(() -> Shadows.shadowOf(register).peekNextStartedActivity() != null);

        Backend.User user = backend.findUser("Rosalind");
        assertEquals("1002003", user.f.get("facebook_id"));
        assertEquals("1", user.f.get("gender"));
        // The birthday 07/15/1990 is stored in parts without leading zeros (1990, 7, 15), and
        // gender female is expected as "1".
        assertEquals("1990-7-15", user.f.get("age_year") + "-" + user.f.get("age_month") + "-" + user.f.get("age_day"));
        // Past the lock offer to the main page (the new member's profile page opens over it), then out from Settings.
        Ui.click(Ui.root(AppLauncher.next().get()), "tvLockPatternAction");
        Activity main = AppLauncher.next().get();
        // Takes the queued start of the profile page off the application's queue, so the test goes
        // on from main.
        Shadows.shadowOf(app).getNextStartedActivity();
        Ui.clickAfterPause(Ui.leftMenu(main), "ivSetting");
        Ui.clickAfterPause(Ui.root(AppLauncher.next().get()), "textview_sign_out");
        Ui.waitUntil(() -> CacheUtils.getInstance().getUserBean() == null);
        // Signing in again with the same Facebook id now goes straight to the main page.
        assertEquals("MainInterfaceActivity", signInWithFacebook(AppLauncher.next().get(), "1002003").getClass().getSimpleName());
        // The member id matches the one created at sign-up.
        assertEquals(user.id, CacheUtils.getInstance().getUserBean().getUsr_id());
    }

    @Test
    public void takenUsernameShowsErrorOnStepThree() throws Exception {
        Accounts.create("annie2000", "1");
        View root = Ui.root(SignUp.toThirdStep((name, activity) -> { }));

        Ui.type(root, "edittext_username", "annie2000");
        // Leaving the field checks the name.
        Ui.type(root, "edittext_password", "secret12");

        TextView error = Ui.view(root, "textViewErrorPrompt");
        // The name check answers asynchronously.
        Ui.waitUntil(() -> error.isShown() && "This username is already taken".contentEquals(error.getText()));
    }

    @Test
    public void forgotPasswordSendsMail() throws Exception {
        Accounts.create("annie2000", "1");
        Ui.click(Ui.root(loginPage()), "login_forgot_password");
        Activity forgot = AppLauncher.next().get();

        Ui.type(Ui.root(forgot), "forgot_psw_email", "annie2000@example.com");
        Ui.click(Ui.root(forgot), "forgot_psw_confirm_btn");

        // The expected confirmation is built from the app's string resource with the address, so
        // it matches the page's wording exactly.
        String sent = forgot.getString(R.string.forgot_psw_sent, "annie2000@example.com");
        Ui.waitUntil(() -> Ui.findText(Ui.root(forgot), sent) != null);
    }

    @Test
    public void signOutEndsSessionAndOpensSplash() throws Exception {
        Accounts.create("annie2000", "1");
        Activity main = Accounts.signIn("annie2000");
        // The session id is read before sign-out, which clears the bean.
        String session = CacheUtils.getInstance().getUserBean().getSession_id();
        Ui.clickAfterPause(Ui.leftMenu(main), "ivSetting");
        Activity settings = AppLauncher.next().get();

        Ui.clickAfterPause(Ui.root(settings), "textview_sign_out");

        // The backend is asked without the session id's first character; null means the session
        // has ended.
        Ui.waitUntil(() -> backend.sessionUser(session.substring(1)) == null);
        assertNull(CacheUtils.getInstance().getUserBean());
        assertEquals("SplashActivity", AppLauncher.next().get().getClass().getSimpleName());
    }

    @Test
    public void expiredSessionIsRenewedBySilentLogin() throws Exception {
        Accounts.create("annie2000", "1");
        Accounts.create("bobby2000", "2");
        View root = Ui.root(Accounts.signIn("bobby2000"));
        String id = CacheUtils.getInstance().getUserBean().getUsr_id();
        String oldSession = CacheUtils.getInstance().getUserBean().getSession_id();
        // Only bobby2000's sessions expire, so the session id cached in the app is now stale.
        backend.expireSessions("bobby2000");

        Ui.type(root, "browse_edittext_search", "annie2000");
        // The first search meets the expired session, and the app is expected to sign in silently
        // and cache a new session.
        Ui.click(root, "browse_button_search");
        // Waits for both a new backend session for the member and a different cached session id.
        Ui.waitUntil(() -> backend.hasSession(id) && !oldSession.equals(CacheUtils.getInstance().getUserBean().getSession_id()));
        // Searching again with the renewed session lists the match.
        Ui.click(root, "browse_button_search");

        View results = Ui.view(root, "browse_recyclerview_search");
        Ui.waitUntil(() -> Ui.findText(results, "annie2000") != null);
    }

    @Test
    public void pushShowsNotificationWhileAppInBackground() throws Exception {
        Accounts.create("annie2000", "1");
        // The app runs but shows no page.
        deliverPush("bobby2000 added you to favorites");

        // The NotificationManager shadow lists the notifications the app posted.
        ShadowNotificationManager notifications = Shadows.shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(1, notifications.size());
        // The notification is fetched by id 3.
        Notification notification = notifications.getNotification(3);
        // The custom content view is inflated into a throwaway FrameLayout so its message text can
        // be read.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("bobby2000 added you to favorites", ((TextView) Ui.view(shown, "message")).getText().toString());
    }

    @Test
    public void pushShowsNoNotificationWhileAppOnScreen() throws Exception {
        Accounts.create("annie2000", "1");
        Accounts.signIn("annie2000");

        deliverPush("bobby2000 added you to favorites");

        // annie2000 is signed in and the main page is showing, so the push posts nothing.
        assertEquals(0, Shadows.shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    private Activity loginPage() throws Exception {
        // Launches the app and follows the splash page's sign-in button to the login page.
        AppLauncher.launch();
        Activity splash = AppLauncher.next().get();
        Ui.click(Ui.root(splash), "btnSignIn");
        return AppLauncher.next().get();
    }

    /**
     * Taps Facebook on Splash; the user signs in on Facebook's page, which hands its result back.
     *
     * @return the page the app opened then
     */
    private Activity signInWithFacebook(Activity splash, String facebookId) throws Exception {
        Ui.click(Ui.root(splash), "btnFacebook");
        // Facebook's login page is taken from the application's queue of started activities.
        Intent facebookPage = Shadows.shadowOf(app).getNextStartedActivity();
        // Hands RESULT_OK and a login result for this Facebook id back to the splash page, as
        // Facebook's page would when it finishes.
        Shadows.shadowOf(splash).receiveResult(facebookPage, Activity.RESULT_OK, FacebookStandIn.start().loginResult(facebookPage, facebookId));
        // The splash page then starts the page that follows, and that page is returned.
        Ui.waitUntil(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        return AppLauncher.next().get();
    }

    /**
     * A favourite-type message as GCM delivers it: an ordered broadcast to the app's receiver.
     */
    private void deliverPush(String message) throws Exception {
        // The intent carries the GCM receive action and names the app's package as both category
        // and target, so it goes to the app's own receiver.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("message", message).putExtra("type", "3").putExtra("sender", "1001");
        // The null permission means receivers need no permission to get the broadcast.
        app.sendOrderedBroadcast(push, null);
        // Services started by the receiver run only when runGcmServices builds them.
        runGcmServices();
    }

    /**
     * Runs the GCMIntentService starts the app asked for, as the system would, until each stopped itself.
     */
    private void runGcmServices() {
        // Lets the broadcast and main-page work run, so their service starts get queued.
        ShadowLooper.idleMainLooper();
        List<GCMIntentService> services = new ArrayList<>();
        // Drains every queued start; starts of services other than GCMIntentService are dropped.
        for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (GCMIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                // Each GCMIntentService is built with its own intent and given one start command,
                // as the system would deliver it.
                services.add(Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get());
            }
        }
        // At least one GCM service start is required, so a push or registration that never started
        // the service fails here.
        assertNotEquals(0, services.size());
        // A service calling stopSelf marks its work as done, so waiting for all of them means the
        // notification and device-id work has run.
        Ui.waitUntil(() -> services.stream().allMatch(s -> Shadows.shadowOf(s).isStoppedBySelf()));
    }
}
