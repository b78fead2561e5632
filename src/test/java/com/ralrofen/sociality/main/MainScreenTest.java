/*
 * Checks the main interface's left menu: the signed-in name, switching the content fragment from a
 * menu item, the red-point counts for others' actions and unread chats, and the onboarding page
 * reached after sign-up. Tests act as the other member by posting to the backend with that
 * member's own session and by sending through the XMPP server. They then advance Robolectric's
 * main looper so the app's polling and delayed loads run. openLeftMenu opens the drawer without
 * animation and idles. badge reads the count view kept as a menu item's tag.
 */
package com.ralrofen.sociality.main;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.SignUp;
import com.cylatro.Ui;
import com.cylatro.standin.Backend;
import com.cylatro.standin.StandIns;
import com.cylatro.standin.XmppServer;
import com.ralrofen.sociality.connection.fragment.ConnectionFragment;
import com.ralrofen.sociality.main.activity.InitUserProfileActivity;
import com.ralrofen.sociality.main.activity.MainInterfaceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept from setUp so tests can look up users and the fields the app saved for them.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.start();
        Accounts.create("annie2000", "1");
    }

    @Test
    public void signedInUserSeesLeftMenuWithName() throws Exception {
        Activity main = Accounts.signIn("annie2000");

        assertEquals("MainInterfaceActivity", main.getClass().getSimpleName());
        openLeftMenu(main);

        assertNotNull(Ui.texts(Ui.root(main)), Ui.findText(Ui.root(main), "annie2000"));
    }

    @Test
    public void leftMenuItemSwitchesThePage() throws Exception {
        Activity main = Accounts.signIn("annie2000");
        openLeftMenu(main);

        Ui.click(Ui.root(main), "tvConnection");

        // The content frame must now hold a ConnectionFragment, and the toolbar title must follow
        // the switch.
        assertEquals(ConnectionFragment.class, ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.flMainContent).getClass());
        assertEquals("Connections", Ui.<Toolbar>view(Ui.root(main), "tool_bar").getTitle().toString());
    }

    @Test
    public void othersActionsShowAsRedPointsOnTheMenu() throws Exception {
        Accounts.create("bruce2000", "2");
        Activity main = Accounts.signIn("annie2000");
        String me = backend.findUser("annie2000").id;
        // Logging the second member in through the API yields a session id that prefixes the later
        // calls made on that member's behalf.
        String sid = JSON.parseObject(Accounts.post("5.0/login", "username", "bruce2000", "password", Accounts.PASSWORD))
                .getString("session_id");
        // Adding a favorite and viewing the profile are two actions, expected to add up to 2 on
        // the connections badge, while the one chat gives 1 on the messages badge.
        Accounts.post(sid + "/5.0/add_favor", "prof_id", me);
        Accounts.post(sid + "/5.0/get_profile", "prof_id", me);
        XmppServer.start().send("bruce2000", "annie2000", "chat", "Hello Annie");

        // The next poll, a minute later.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        openLeftMenu(main);
        // Badges fill in the background after the poll, so the check is polled instead of asserted
        // once.
        Ui.waitUntil(() -> "2".equals(badge(main, "tvConnection")) && "1".equals(badge(main, "tvMessage")));
    }

    @Test
    public void readingEveryChatClearsTheMessagesPoint() throws Exception {
        Accounts.create("bruce2000", "2");
        // The chat is sent before sign-in, so it is already waiting when the app first checks.
        XmppServer.start().send("bruce2000", "annie2000", "chat", "Hello Annie");
        Activity main = Accounts.signIn("annie2000");
        openLeftMenu(main);
        Ui.waitUntil(() -> "1".equals(badge(main, "tvMessage")));

        Ui.click(Ui.root(main), "tvMessage");
        // The page loads its list, and starts hearing of new chats, 100 ms after it starts.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View list = Ui.view(Ui.root(main), "message_mRecyclerView");
        // The list fills in the background; wait for the sender's row before tapping it.
        Ui.waitUntil(() -> Ui.findText(list, "bruce2000") != null);
        Ui.clickText(list, "bruce2000");
        Activity chat = AppLauncher.next().get();

        Ui.waitUntil(() -> Ui.findText(Ui.root(chat), "Hello Annie") != null);
        // Once the only unread chat has been shown, the badge must be hidden or absent, which
        // badge reports as null.
        assertNull(badge(main, "tvMessage"));
    }

    @Test
    public void onboardingAfterSignUpSavesHeadlineAndAbout() throws Exception {
        Activity offer = SignUp.throughApp("nina2000", "nina@example.com", Accounts.PASSWORD);
        // The action on the page shown after sign-up leads to the main interface, which then opens
        // onboarding on top; AppLauncher yields them in that order.
        Ui.click(Ui.root(offer), "tvLockPatternAction");
        assertEquals(MainInterfaceActivity.class, AppLauncher.next().get().getClass());
        Activity onboarding = AppLauncher.next().get();
        assertEquals(InitUserProfileActivity.class, onboarding.getClass());

        View root = Ui.root(onboarding);
        Ui.type(root, "etHeadline", "Weekend rider by the sea");
        Ui.type(root, "etAboutMe", "I ride a cruiser along the coast.");
        Ui.type(root, "etAboutMyMatch", "Someone who likes long rides.");
        Ui.click(root, "btnComplete");
        // Completing runs in the background, so wait for the page to finish before reading what
        // the backend stored.
        Ui.waitUntil(onboarding::isFinishing);

        Backend.User user = backend.findUser("nina2000");
        // The three fields land under the keys title, about and match_about in the user's field
        // map f.
        assertEquals("Weekend rider by the sea", user.f.get("title"));
        assertEquals("I ride a cruiser along the coast.", user.f.get("about"));
        assertEquals("Someone who likes long rides.", user.f.get("match_about"));
    }

    private static void openLeftMenu(Activity main) {
        // Opening with animation off and idling once leaves the drawer fully laid out for the
        // checks that follow.
        Ui.<DrawerLayout>view(Ui.root(main), "dlMainInterface").openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The count shown on a menu item's badge, or null while none shows.
     */
    private static String badge(Activity main, String item) {
        // The badge view is stored as the menu item's tag; a missing tag and a badge that is not
        // shown both read as null.
        TextView badge = (TextView) Ui.view(Ui.root(main), item).getTag();
        return badge == null || !badge.isShown() ? null : badge.getText().toString();
    }
}
