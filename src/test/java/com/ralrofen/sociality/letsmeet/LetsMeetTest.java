/*
 * Plays Let's Meet end to end on one phone, switching members by closing the app and signing in
 * again. Cards are moved by synthetic touch events sent to the main activity. The card and drawer
 * animations only move on as time passes and the screen is drawn, so settle runs the main looper
 * in 50 ms steps and redraws until a condition holds. Pages started over the main screen are
 * collected by nextPage, and closeApp closes them along with main; both signIn and tearDown call
 * closeApp. setUp creates alice2000 with a photo and keeps her user id for posts that target her.
 */
package com.ralrofen.sociality.letsmeet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.Ui;
import com.cylatro.standin.Backend;
import com.cylatro.standin.StandIns;
import com.ralrofen.sociality.letsmeet.bean.LetsMeetStatus;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetChoosePreferences;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetPreference;
import com.ralrofen.sociality.letsmeet.view.LetsMeetFrameLayoutView;
import com.ralrofen.sociality.lib.corepage.CorePageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Let's Meet from the main screen's left menu: the cards, matches, cooling down, who likes you.
 */
@RunWith(RobolectricTestRunner.class)
public class LetsMeetTest {
    /**
     * The sign gives the drag direction in swipe: LIKE drags right, PASS drags left, and a
     * multiple scales the distance.
     */
    private static final int LIKE = 1;
    private static final int PASS = -1;

    private Backend backend;
    /**
     * Her usr_id from the register reply, sent as match_id when another member likes her.
     */
    private String aliceId;
    private Activity main;
    /** Pages opened over the main page, closed with it. */
    private final List<Activity> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = StandIns.start();
        aliceId = JSON.parseObject(Accounts.create("alice2000", "1", "2")).getString("usr_id");
        Accounts.addPhoto("alice2000");
    }

    @After
    public void tearDown() {
        closeApp();
    }

    @Test
    public void likingEachOtherIsAMatchBothSee() throws Exception {
        Accounts.create("bobby2000", "2");
        Accounts.create("chris2000", "2");
        Accounts.addPhoto("bobby2000");

        signIn("alice2000");
        ViewGroup cards = openLetsMeet(true);
        assertEquals(2, cards.getChildCount());
        swipe(cards, LIKE);
        // Her like is answered (the app keeps the liked card), and no match yet.
        Ui.waitUntil(() -> !LetsMeetChoosePreferences.fetch(main).isEmpty());
        assertFalse(matchShown());

        signIn("bobby2000");
        swipe(openLetsMeet(true), LIKE);
        // Bobby's like answers hers, so his swipe brings up the match dialog.
        Ui.waitUntil(LetsMeetTest::matchShown);
        Ui.clickText(Ui.dialog(), "Keep playing");
        Ui.clickText(Ui.root(main), "Matches");
        // Matches opens as a new page, taken through nextPage so that closeApp closes it.
        assertShows(nextPage(), "alice2000");

        // Alice: the new match is counted on Let's Meet in the left menu, which then opens Matches.
        signIn("alice2000");
        View menu = Ui.leftMenu(main);
        // The count 1 is looked for within the parent of tvLetsMeet, beside the menu text.
        Ui.waitUntil(() -> Ui.findText((View) Ui.view(menu, "tvLetsMeet").getParent(), "1") != null);
        Ui.click(menu, "tvLetsMeet");
        Activity matches = nextPage();
        assertShows(matches, "bobby2000");
        Ui.click(Ui.root(matches), "close_normal");
        // Her next card choice tells her of the match too.
        swipe(openLetsMeet(false), LIKE);
        Ui.waitUntil(LetsMeetTest::matchShown);
    }

    @Test
    public void passCanBeUndone() throws Exception {
        Accounts.create("bobby2000", "2", "11");
        Accounts.create("chris2000", "2", "2");
        signIn("alice2000");
        ViewGroup cards = openLetsMeet(true);
        // The top card is the last child, and its texts are printed if this fails.
        assertTrue(Ui.texts(top(cards)), Ui.texts(top(cards)).contains("Australia"));

        swipe(cards, PASS);
        // The pass asks for confirmation first; swipe stopped waiting when this dialog appeared.
        Ui.clickText(Ui.dialog(), "Pass");
        // After confirming, the card leaves by an animation, so settle waits until one child is
        // left.
        settle(() -> cards.getChildCount() == 1);
        assertFalse(Ui.texts(cards).contains("Australia"));

        Ui.clickText(Ui.root(main), "Undo");
        // Undo puts the card back at once, so this is checked without waiting.
        assertEquals(2, cards.getChildCount());
        assertTrue(Ui.texts(top(cards)).contains("Australia"));
    }

    @Test
    public void cardDraggedOffTheScreenFliesOut() throws Exception {
        Accounts.create("bobby2000", "2");
        signIn("alice2000");
        // Twice the usual drag: further than half of the screen's and the card's widths together.
        swipe(openLetsMeet(true), 2 * LIKE);
        Ui.waitUntil(() -> !LetsMeetChoosePreferences.fetch(main).isEmpty());
    }

    @Test
    public void othersWaitADayAfterThirdRoundOrBecomeGold() throws Exception {
        Accounts.create("bobby2000", "2");
        signIn("alice2000");
        // Saves round 2 before Let's Meet opens, so the like below plays the third round.
        playedRounds(2);

        swipe(openLetsMeet(false), LIKE);
        View root = Ui.root(main);
        Ui.waitUntil(() -> Ui.findText(root, "Become a gold member") != null);
        // With the gold offer shown, the countdown view stays hidden.
        assertFalse(Ui.view(root, "cooling_countdown").isShown());
        Ui.clickText(root, "Become a gold member");
        // The started activity must be the class that CorePageManager maps to Upgrade.
        assertEquals(CorePageManager.getInstance().getPageByName("Upgrade"), AppLauncher.next().get().getClass());
    }

    @Test
    public void whoLikesYouShowsUpgradePathToNonGold() throws Exception {
        Activity page = openWhoLikesYou();
        assertShows(page, "Someone likes you!");
        Ui.clickText(Ui.root(page), "Learn more");
        assertEquals(CorePageManager.getInstance().getPageByName("Upgrade"), AppLauncher.next().get().getClass());
    }

    /**
     * No one new is around, so the toolbar offers the last round; meanwhile bobby likes alice.
     */
    private Activity openWhoLikesYou() throws Exception {
        signIn("alice2000");
        Ui.click(Ui.leftMenu(main), "tvLetsMeet");
        View root = Ui.root(main);
        Ui.clickText(root, "Start");
        Ui.waitUntil(() -> Ui.findText(root, "Last round") != null);
        String bobbySession = JSON.parseObject(Accounts.create("bobby2000", "2")).getString("session_id");
        // Bobby likes her through meet_ after she has started, so Who likes you has someone to
        // hint at.
        Accounts.post(bobbySession + "/5.0/meet_", "match_id", aliceId);
        Ui.clickText(root, "Last round");
        Activity page = nextPage();
        Ui.clickText(Ui.root(page), "Who likes you");
        return page;
    }

    /**
     * Signs in on this phone; the member signed in before closes the app first.
     */
    private void signIn(String username) throws Exception {
        closeApp();
        main = Accounts.signIn(username);
    }

    private Activity nextPage() throws Exception {
        // Records the page so that closeApp closes it; every page started over main should be
        // taken through here.
        Activity page = AppLauncher.next().get();
        pages.add(page);
        return page;
    }

    private void closeApp() {
        for (Activity page : pages) {
            // Pages close before main, and main is then cleared, so a second call leaves it alone.
            Ui.close(page);
        }
        pages.clear();
        if (main != null) {
            Ui.close(main);
            main = null;
        }
    }

    /**
     * The round count as the app keeps it, for a member who has played before.
     */
    private void playedRounds(int rounds) {
        LetsMeetStatus status = new LetsMeetStatus();
        status.isFirst = false;
        status.round = rounds;
        // Written through main, so a member must be signed in; it takes effect the next time Let's
        // Meet opens.
        LetsMeetPreference.saveLetsMeetStatus(main, status);
    }

    /**
     * @param firstVisit the newcomer guide shows first; its Start button fetches a round
     * @return the stack of cards
     */
    private ViewGroup openLetsMeet(boolean firstVisit) {
        Ui.click(Ui.leftMenu(main), "tvLetsMeet");
        DrawerLayout drawer = Ui.view(Ui.root(main), "dlMainInterface");
        // settle is used rather than waitUntil because the drawer only slides shut as redraws
        // happen; the cards are touched only once it is hidden.
        settle(() -> !drawer.isDrawerVisible(GravityCompat.START));
        ViewGroup container = Ui.view(Ui.root(main), "lets_meet_container");
        if (firstVisit) {
            Ui.clickText(container, "Start");
        }
        // The card stack is the container's first child once a round has loaded.
        Ui.waitUntil(() -> container.getChildAt(0) instanceof LetsMeetFrameLayoutView);
        return (ViewGroup) container.getChildAt(0);
    }

    private static View top(ViewGroup cards) {
        // The last child is drawn on top, so it is the card a finger would hit.
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    /**
     * Drags the top card a good way sideways and lets go; a card that flies off is waited for.
     */
    private void swipe(ViewGroup cards, int direction) {
        int count = cards.getChildCount();
        View card = top(cards);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // The drag starts at the card's centre in window coordinates, because the events go to the
        // whole activity.
        float x = at[0] + card.getWidth() / 2f;
        float y = at[1] + card.getHeight() / 2f;
        // Example: for a 400 px card with LIKE, dx is 240, so the five moves step 48 px right
        // every 40 ms and the release comes 240 px right of the centre at 240 ms.
        float dx = direction * card.getWidth() * 0.6f;
        long down = SystemClock.uptimeMillis();
        touch(down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            // Every move keeps the down time as the gesture's start, so all the events form one
            // gesture.
            touch(down, down + 40 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y);
        }
        touch(down, down + 240, MotionEvent.ACTION_UP, x + dx, y);
        // Done when a card has left the stack or a dialog, such as the pass confirmation, has
        // appeared.
        settle(() -> cards.getChildCount() < count || dialogShown());
    }

    private void touch(long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        main.dispatchTouchEvent(event);
        // The event comes from MotionEvent's pool, so it is recycled once dispatched.
        event.recycle();
    }

    /**
     * Lets the clock run and the screen redraw (which moves animations on) until the condition holds.
     */
    private void settle(BooleanSupplier done) {
        View decor = Ui.root(main);
        // The decor must already have a nonzero size, because createBitmap rejects a zero width or
        // height.
        Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 100 steps of 50 ms, or 5 s of main looper time, before the assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            decor.draw(screen);
        }
        assertTrue("did not settle", done.getAsBoolean());
        // The frame after: what ended redraws once more (the drawer's scrim goes).
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        decor.draw(screen);
    }

    private static boolean dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static boolean matchShown() {
        // Only the latest dialog is checked; it must be showing and contain the match text.
        return dialogShown() && Ui.findText(Ui.dialog(), "It's a match!") != null;
    }

    private static void assertShows(Activity activity, String text) {
        Ui.waitUntil(() -> Ui.findText(Ui.root(activity), text) != null);
        // After the wait, the same check is repeated as an assertion.
        assertNotNull(Ui.findText(Ui.root(activity), text));
    }
}
