/*
 * Runs the chat screens end to end under Robolectric against a backend and an XMPP server that
 * setUp starts fresh for every test, with two accounts of which only bella2000 has gold. Each test
 * signs adam2000 in and acts through the UI helpers, then checks what the views show or what the
 * XMPP server has recorded for a user. Messages from the peer are injected with the server's send
 * method, either before sign-in (the app finds them after login) or after waitForXmppLogin (they
 * arrive live). The private helpers at the end play a person's steps, such as opening a chat from
 * a profile tile or from the conversation list and typing and sending, and they query views and
 * server messages. Ui.waitUntil conditions express any result that comes back asynchronously.
 */
package com.ralrofen.sociality.message;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.R;
import com.cylatro.Ui;
import com.cylatro.activity.SplashActivity;
import com.cylatro.standin.Backend;
import com.cylatro.standin.StandIns;
import com.cylatro.standin.XmppServer;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Chat between adam2000 (this phone, not gold) and bella2000, a gold member who can reply, played
 * by the XMPP stand-in's send hook and by her own backend session.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * Created again before every test; used to look up user ids, expire sessions and check that
     * sessions exist.
     */
    private Backend backend;
    /**
     * Created again before every test; messages(username) is read as that user's stored messages,
     * and send and disconnect act on the app from the server side.
     */
    private XmppServer xmpp;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.start();
        xmpp = XmppServer.start();
        Accounts.create("adam2000", "2");
        Accounts.create("bella2000", "1");
        // Only bella2000 gets gold; the upgrade-offer test creates a third account without it.
        backend.boughtGoldElsewhere("bella2000");
    }

    @Test
    public void textSentFromProfileReachesTheServer() throws Exception {
        Activity chat = chatFromProfile(Accounts.signIn("adam2000"), "bella2000");

        send(chat, "Hello Bella");

        // The sent text is in the chat view right after the tap, before the server has it, so
        // delivery is awaited separately below.
        assertNotNull(Ui.findText(Ui.root(chat), "Hello Bella"));
        Ui.waitUntil(() -> !xmpp.messages("bella2000").isEmpty());
        XmppServer.Msg m = xmpp.messages("bella2000").get(0);
        assertEquals("Hello Bella", m.body);
        // The sender is recorded as the backend user id, not the username.
        assertEquals(backend.findUser("adam2000").id, m.from);
    }

    @Test
    public void conversationListShowsUnreadCountAndChatShowsTextAndRowKeepsIt() throws Exception {
        // Sent before sign-in, so the app can only pick this message up when it loads
        // conversations after login.
        xmpp.send("bella2000", "adam2000", "chat", "Hi from Bella");
        Activity main = Accounts.signIn("adam2000");

        View list = messagePage(main);
        Ui.waitUntil(() -> Ui.findText(list, "bella2000") != null);
        // The first argument is the failure message, so the list's texts are printed if the unread
        // badge "1" is not found inside the bella2000 row.
        assertNotNull(Ui.texts(list), Ui.findText(row(list, "bella2000"), "1"));

        Activity chat = chatFromList(main, "bella2000");
        Ui.waitUntil(() -> Ui.findText(Ui.root(chat), "Hi from Bella") != null);
        // The chat saves Bella's answer to the profile request over her conversation.
        DBDao db = new DBDao(chat);
        // getMessageUser is keyed by the numeric backend id, so the string id is parsed.
        int bella = Integer.parseInt(backend.findUser("bella2000").id);
        // Waiting for a non-zero fetch time keeps the later row check from running before the
        // profile answer is saved.
        Ui.waitUntil(() -> db.getMessageUser(bella).getFetchTime() != 0);
        chat.onBackPressed();
        // Sending the app to the background and back makes the list reload; idling the main looper
        // for 200 ms lets that reload run before the row is checked.
        AppLauncher.toBackgroundAndBack();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The row must still show the last message text after the reload.
        assertNotNull(Ui.texts(list), Ui.findText(row(list, "bella2000"), "Hi from Bella"));
    }

    @Test
    public void replyArrivesLiveInOpenChat() throws Exception {
        Activity chat = chatFromProfile(Accounts.signIn("adam2000"), "bella2000");
        // The reply must be sent only after login and listener registration, or it would not
        // arrive as a live message.
        waitForXmppLogin();

        xmpp.send("bella2000", "adam2000", "chat", "Hi Adam, nice to meet you");

        Ui.waitUntil(() -> Ui.findText(Ui.root(chat), "Hi Adam, nice to meet you") != null);
    }

    @Test
    public void chatOpenedWithoutLocalMessagesPullsHistory() throws Exception {
        // Written from another phone: this one holds no local messages, and the contact list
        // brings only the last one.
        xmpp.send("adam2000", "bella2000", "chat", "first");
        // The short sleeps keep the three sends apart in time.
        Thread.sleep(5);
        xmpp.send("bella2000", "adam2000", "chat", "second");
        Thread.sleep(5);
        xmpp.send("adam2000", "bella2000", "chat", "third");
        Activity main = Accounts.signIn("adam2000");
        waitForXmppLogin();

        Activity chat = chatFromProfile(main, "bella2000");

        View root = Ui.root(chat);
        // Seeing "first" shows that history was pulled, because the contact list carries only the
        // last message, "third".
        Ui.waitUntil(() -> Ui.findText(root, "first") != null);
        assertNotNull(Ui.findText(root, "second"));
        assertNotNull(Ui.findText(root, "third"));
    }

    @Test
    public void deletingConversationRemovesItHereAndOnServer() throws Exception {
        xmpp.send("bella2000", "adam2000", "chat", "Hello there");
        Activity main = Accounts.signIn("adam2000");
        View list = messagePage(main);
        Ui.waitUntil(() -> Ui.findText(list, "bella2000") != null);

        // The long press opens a dialog that offers Delete.
        row(list, "bella2000").performLongClick();
        Ui.clickText(Ui.dialog(), "Delete");

        // The row disappears locally at once, before the server catches up.
        assertNull(Ui.findText(list, "bella2000"));
        // adam2000's stored copy goes away on the server, while bella2000 still holds her one
        // message.
        Ui.waitUntil(() -> xmpp.messages("adam2000").isEmpty());
        assertEquals(1, xmpp.messages("bella2000").size());
    }

    @Test
    public void winkAndAlbumRequestShowAsTheirRowsAndAcceptReachesServer() throws Exception {
        Activity chat = chatFromProfile(Accounts.signIn("adam2000"), "bella2000");
        waitForXmppLogin();
        String adamId = backend.findUser("adam2000").id;
        // Logs in through the API as bella2000, so posts under this session path act as her.
        String bella = session("bella2000");

        Accounts.post(bella + "/5.0/send_wink", "prof_id", adamId);
        Accounts.post(bella + "/5.0/request_private_album", "prof_id", adamId);

        View root = Ui.root(chat);
        // Both rows must render: the wink row with its reply button and the album request with its
        // accept button.
        Ui.waitUntil(() -> find(root, "btn_with_wink") != null && find(root, "button_accept") != null);
        Ui.click(root, "button_accept");
        // Accepting sends an accept_album message to the peer, and the row then shows Accepted.
        Ui.waitUntil(() -> hasType(xmpp.messages("bella2000"), "accept_album"));
        assertNotNull(Ui.findText(root, "Accepted"));
    }

    @Test
    public void winkingBackHidesTheReplyOnEveryWinkRow() throws Exception {
        Activity chat = chatFromProfile(Accounts.signIn("adam2000"), "bella2000");
        waitForXmppLogin();
        // Two winks give two wink rows, each with a reply button, which the wait below counts.
        xmpp.send("bella2000", "adam2000", "wink", "bella2000 winked at you!");
        xmpp.send("bella2000", "adam2000", "wink", "bella2000 winked at you!");
        View root = Ui.root(chat);
        Ui.waitUntil(() -> shownReplies(root) == 2);

        // Ui.click picks one reply button; winking back once is enough.
        Ui.click(root, "btn_with_wink");

        // Every reply button must hide, not only the one that was clicked.
        Ui.waitUntil(() -> hasType(xmpp.messages("bella2000"), "wink") && shownReplies(root) == 0);
    }

    @Test
    public void messageToMemberWhoBlockedMeShowsBlockedRow() throws Exception {
        xmpp.send("bella2000", "adam2000", "chat", "Bye");
        // The peer blocks adam2000 after writing, so the conversation exists but later messages
        // are refused.
        Accounts.post(session("bella2000") + "/5.0/block", "action", "block", "prof_id", backend.findUser("adam2000").id);
        Activity main = Accounts.signIn("adam2000");
        View list = messagePage(main);
        Ui.waitUntil(() -> Ui.findText(list, "bella2000") != null);
        Activity chat = chatFromList(main, "bella2000");

        send(chat, "Are you there?");

        String blocked = RuntimeEnvironment.getApplication().getString(R.string.message_sender_is_blocked);
        Ui.waitUntil(() -> Ui.findText(Ui.root(chat), blocked) != null);
        // The one stored message is Bella's "Bye" from setup, so "Are you there?" never reached
        // her.
        assertEquals(1, xmpp.messages("bella2000").size());
    }

    @Test
    public void lostConnectionLogsInAgain() throws Exception {
        Activity main = Accounts.signIn("adam2000");
        View list = messagePage(main);
        waitForXmppLogin();

        // Cuts the app's XMPP connection from the server side.
        xmpp.disconnect("adam2000");
        // Reaches this phone only through a new login: live, or with the contact list.
        xmpp.send("bella2000", "adam2000", "chat", "Still there?");

        // The row can only appear after the app has logged in again.
        Ui.waitUntil(() -> Ui.findText(list, "bella2000") != null);
    }

    @Test
    public void expiredSessionLogsInAgainAndResends() throws Exception {
        Activity chat = chatFromProfile(Accounts.signIn("adam2000"), "bella2000");
        waitForXmppLogin();
        // The app's session becomes invalid, so the next send has to sign in again first.
        backend.expireSessions("adam2000");

        send(chat, "Back again");

        Ui.waitUntil(() -> !xmpp.messages("bella2000").isEmpty());
        assertEquals("Back again", xmpp.messages("bella2000").get(0).body);
        // A session exists again afterwards, created by that new login.
        assertTrue(backend.hasSession(backend.findUser("adam2000").id));
    }

    @Test
    public void memberWithoutGoldGetsUpgradeOfferWhenPeerCannotReply() throws Exception {
        // Neither carla2000 nor adam2000 has gold, so the peer cannot reply.
        Accounts.create("carla2000", "1");
        Activity chat = chatFromProfile(Accounts.signIn("adam2000"), "carla2000");

        // Tapping the input field, before typing anything, is what brings up the offer.
        Ui.click(Ui.root(chat), "edittext_content");

        // The offer dialog is recognised by its buttonDone view.
        assertNotNull(Ui.view(Ui.dialog(), "buttonDone"));
    }

    @Test
    public void signInOnAnotherPhoneSendsThisOneToSplashWithANotice() throws Exception {
        Accounts.signIn("adam2000");
        waitForXmppLogin();

        // A second Smack connection to the app's own host, port and service name, with TLS turned
        // off, plays the other phone.
        ConnectionConfiguration config = new ConnectionConfiguration(XMPPManager.HOST, XMPPManager.PORT, XMPPManager.SERVICE_NAME);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection otherPhone = new XMPPConnection(config);
        otherPhone.connect();
        // Logs in as the same member, with the session id minus its first character as the
        // password.
        otherPhone.login("adam2000" + XMPPManager.JID, session("adam2000").substring(1), "mobile");
        try {
            // The app reacts by starting another activity, which is awaited before it is taken.
            Ui.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Activity splash = AppLauncher.next().get();

            assertEquals(SplashActivity.class, splash.getClass());
            assertEquals(splash.getString(R.string.splash_signed_in_elsewhere), ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when the assertions fail, so the second login does not stay connected.
            xmpp.disconnect("adam2000");
        }
    }

    // ---------------------------------------------------------------- a person's steps

    private Activity chatFromProfile(Activity main, String username) throws Exception {
        View root = Ui.root(main);
        // The tile shows only after the main page has loaded its members.
        Ui.waitUntil(() -> Ui.findText(root, username) != null);
        Ui.clickText(root, username);
        // The tile waits to tell a single tap from a double tap.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Activity profile = AppLauncher.next().get();
        // The profile is ready once its "Send message" label shows.
        Ui.waitUntil(() -> Ui.findText(Ui.root(profile), "Send message") != null);
        Ui.click(Ui.root(profile), "ivMessage");
        return AppLauncher.next().get();
    }

    /**
     * Opens the Message page from the left menu; returns its list.
     */
    private View messagePage(Activity main) {
        Ui.click(Ui.leftMenu(main), "tvMessage");
        // The page loads its list 100 ms after it starts.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return Ui.view(Ui.root(main), "message_mRecyclerView");
    }

    private Activity chatFromList(Activity main, String username) throws Exception {
        // The list must already show the username, since row looks it up by text.
        row(Ui.view(Ui.root(main), "message_mRecyclerView"), username).performClick();
        return AppLauncher.next().get();
    }

    private static View row(View list, String username) {
        // Walks up from the username text to the list's direct child, which is the row; the name
        // must be shown in the list.
        View view = Ui.findText(list, username);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void send(Activity chat, String text) {
        View root = Ui.root(chat);
        Ui.type(root, "edittext_content", text);
        // Robolectric reports no focused view unless told; on a phone the typed-in field has focus.
        Shadows.shadowOf(chat).setCurrentFocus(Ui.<EditText>view(root, "edittext_content"));
        // Clicking send with the field focused is what a tap on the phone would do.
        Ui.click(root, "button_send");
    }

    private static void waitForXmppLogin() {
        // A connection alone is not enough: a chat listener must also be registered before
        // incoming chats are handled.
        Ui.waitUntil(() -> XMPPManager.getInstance().checkConnect()
                && !XMPPManager.getInstance().getConnection().getChatManager().getChatListeners().isEmpty());
    }

    private static View find(View root, String idName) {
        // Resolves the id name in the app's resources; the result is null when no such view is
        // under root, and the album test's wait relies on that.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.cylatro");
        return root.findViewById(id);
    }

    private static int shownReplies(View view) {
        // Counts the visible btn_with_wink views in the whole tree by recursion; isShown also
        // needs every ancestor to be visible, so a hidden row's reply is not counted. For example,
        // two wink rows whose replies show give 2.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier("btn_with_wink", "id", "com.cylatro");
        int shown = view.getId() == id && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown += shownReplies(((ViewGroup) view).getChildAt(i));
            }
        }
        return shown;
    }

    private static boolean hasType(List<XmppServer.Msg> messages, String type) {
        for (XmppServer.Msg m : messages) {
            // Calling equals on type tolerates a null m.type.
            if (type.equals(m.type)) {
                return true;
            }
        }
        return false;
    }

    private static String session(String username) throws Exception {
        // Logs in through the API with the shared test password and returns the session id, which
        // callers use as a path prefix to act as that user.
        return JSON.parseObject(Accounts.post("5.0/login", "username", username, "password", Accounts.PASSWORD))
                .getString("session_id");
    }
}
