/*
 * Checks the Connections tabs of the member annalee01 after other accounts have acted on her
 * through direct posts to the backend. setUp creates three accounts and keeps their session ids. A
 * test first posts actions from those sessions, then signs in and opens Connections from the left
 * menu. It finds each tab's view by fragment class, and the page, row and redDot helpers do this
 * by walking the fragment and view trees. annaReads reads her lists from the server to confirm
 * what the page did.
 */
package com.ralrofen.sociality.connection;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.Ui;
import com.cylatro.standin.Backend;
import com.cylatro.standin.StandIns;
import com.ralrofen.sociality.connection.fragment.FavedMeFragment;
import com.ralrofen.sociality.connection.fragment.MyFavedFragment;
import com.ralrofen.sociality.connection.fragment.VisitorFragment;
import com.ralrofen.sociality.connection.fragment.WinkedMeFragment;
import com.ralrofen.sociality.lib.widget.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Connections page of annalee01, reached through the left menu, after other members acted
 * on her profile from their phones.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * Queried for user ids, which the posts send as prof_id.
     */
    private Backend backend;
    /**
     * Session ids parsed from each register reply; each one prefixes the endpoint paths passed to
     * Accounts.post.
     */
    private String anna, bob, carlos;
    /**
     * Set only by openConnections, so page, row and redDot need that call first.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.start();
        anna = session(Accounts.create("annalee01", "1"));
        bob = session(Accounts.create("bobmarley1", "2"));
        carlos = session(Accounts.create("carlosfox1", "2"));
    }

    @Test
    public void eachTabListsTheMembersThatBelongThere() throws Exception {
        bobVisitsWinksFavouritesAndCarlosVisits();
        openConnections();

        // Bob winked and carlos only visited, so only bob belongs on Winked at me; anna faved
        // carlos, so only carlos belongs on My faves.
        waitForRow(WinkedMeFragment.class, "bobmarley1");
        waitForRow(MyFavedFragment.class, "carlosfox1");
        assertNull(Ui.findText(page(WinkedMeFragment.class), "carlosfox1"));
        assertNull(Ui.findText(page(MyFavedFragment.class), "bobmarley1"));
    }

    @Test
    public void faveRowIsRemovedButWinkRowsNeedGold() throws Exception {
        bobVisitsWinksFavouritesAndCarlosVisits();
        openConnections();

        waitForRow(WinkedMeFragment.class, "bobmarley1");
        row(WinkedMeFragment.class, "bobmarley1").performLongClick();
        // Runs queued main-thread work so that any dialog the long press opens exists before the
        // check.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        // Unlike the wink row, the fave row goes through the Delete dialog.
        remove(MyFavedFragment.class, "carlosfox1");

        // The removal is confirmed on the server: my_favors loses carlos while winked_me still
        // holds bob.
        Ui.waitUntil(() -> !annaReads("my_favors").contains("carlosfox1"));
        assertTrue(annaReads("winked_me").contains("bobmarley1"));
    }

    @Test
    public void winkFromProfileShowsOnTheRowThatOpenedIt() throws Exception {
        bobVisitsWinksFavouritesAndCarlosVisits();
        openConnections();
        waitForRow(WinkedMeFragment.class, "bobmarley1");
        // The icon starts unselected, so the later check shows that the change came from the
        // profile.
        assertFalse(Ui.view(row(WinkedMeFragment.class, "bobmarley1"), "iv_wink").isSelected());

        row(WinkedMeFragment.class, "bobmarley1").performClick();
        Activity profile = AppLauncher.next().get();
        View wink = Ui.view(Ui.root(profile), "ivWink");
        // A tap before the profile has loaded does nothing.
        Ui.waitUntil(() -> {
            // The tap is retried on each poll until one lands after loading, and polling stops at
            // the first selected state, so no further tap follows it.
            Ui.click(Ui.root(profile), "ivWink");
            return wink.isSelected();
        });
        profile.finish();

        // Back on Connections, the same row must now show its wink icon selected.
        assertTrue(Ui.view(row(WinkedMeFragment.class, "bobmarley1"), "iv_wink").isSelected());
    }

    @Test
    public void nonGoldMemberGetsUpgradeInsteadOfVisitors() throws Exception {
        bobVisitsWinksFavouritesAndCarlosVisits();
        openConnections();
        View visitors = page(VisitorFragment.class);
        // Bob did visit and fave, yet both Visitors and Faved me must show the upgrade prompt
        // instead of his rows.
        Ui.waitUntil(() -> Ui.findText(visitors, "Upgrade now") != null && Ui.findText(page(FavedMeFragment.class), "Upgrade now") != null);
        assertNull(Ui.findText(visitors, "bobmarley1"));
        assertNull(Ui.findText(page(FavedMeFragment.class), "bobmarley1"));

        Ui.click(visitors, "buttonDone");

        // The started activity is compared by its simple class name.
        assertEquals("PaymentActivity", AppLauncher.next().get().getClass().getSimpleName());
    }

    @Test
    public void tabRedDotsFollowTheNewCounts() throws Exception {
        // Only a profile view from carlos is sent, so refresh_notice counts one new visitor and no
        // new interest before the app is opened.
        Accounts.post(carlos + "/5.0/get_profile", "prof_id", backend.findUser("annalee01").id);
        assertEquals(1, JSON.parseObject(annaReads("refresh_notice")).getJSONObject("viewed_count").getIntValue("new_count"));
        assertEquals(0, JSON.parseObject(annaReads("refresh_notice")).getJSONObject("interested_count").getIntValue("new_count"));

        openConnections();

        // Only Visitors gets a red dot; the three other tabs must stay without one.
        Ui.waitUntil(() -> redDot("Visitors"));
        assertFalse(redDot("Winked at me"));
        assertFalse(redDot("Faved me"));
        assertFalse(redDot("My faves"));
    }

    @Test
    public void winkedMeLoadMoreShowsEveryMemberOnce() throws Exception {
        String annaId = backend.findUser("annalee01").id;
        for (int i = 1; i <= 22; i++) {
            // Creates winker01 to winker22, and each one winks at anna.
            Accounts.post(session(Accounts.create(String.format("winker%02d", i), "2")) + "/5.0/send_wink", "prof_id", annaId);
        }
        openConnections();
        waitForRow(WinkedMeFragment.class, "winker22");

        RecyclerView list = Ui.view(page(WinkedMeFragment.class), "winked_recycler_view");
        // A swipe from the top to the end of the list, until the last page has come.
        Ui.waitUntil(() -> {
            // Each poll goes back to the top and then scrolls to the last item, which asks for the
            // next page again; one second of main looper time lets that page arrive.
            list.scrollToPosition(0);
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Ui.findText(list, "winker01") != null;
        });
        // The refresh header and the load-more footer besides the rows.
        assertEquals(22 + 2, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyTabOffersBrowsingMatches() throws Exception {
        // Nothing is posted first, so every tab starts empty.
        openConnections();
        View visitors = page(VisitorFragment.class);
        Ui.waitUntil(() -> Ui.findText(visitors, "Nobody has visited your profile yet.") != null);

        Ui.click(visitors, "btn_visitor_browse_matches");

        // The button leads back to the browse list of the main activity.
        assertTrue(Ui.view(Ui.root(main), "browse_recyclerview").isShown());
    }

    /**
     * Makes five posts: bob views, winks with winktype 12 and favourites anna, carlos views her,
     * and anna favourites carlos; all of them are sent before the app opens.
     */
    private void bobVisitsWinksFavouritesAndCarlosVisits() throws Exception {
        String annaId = backend.findUser("annalee01").id;
        Accounts.post(bob + "/5.0/get_profile", "prof_id", annaId);
        Accounts.post(bob + "/5.0/send_wink", "prof_id", annaId, "winktype", "12");
        Accounts.post(bob + "/5.0/add_favor", "prof_id", annaId);
        Accounts.post(carlos + "/5.0/get_profile", "prof_id", annaId);
        Accounts.post(anna + "/5.0/add_favor", "prof_id", backend.findUser("carlosfox1").id);
    }

    private void openConnections() throws Exception {
        main = Accounts.signIn("annalee01");
        // Connections is reached by clicking tvConnection in the left menu of the activity just
        // signed in.
        Ui.click(Ui.leftMenu(main), "tvConnection");
    }

    /**
     * The page of a tab: the view of its fragment.
     */
    private View page(Class<? extends Fragment> type) {
        View view = page(((AppCompatActivity) main).getSupportFragmentManager(), type);
        // Fails with the missing fragment's class name rather than handing null to the caller.
        if (view == null) {
            throw new AssertionError("no page " + type.getSimpleName());
        }
        return view;
    }

    /**
     * Searches depth-first through fragments and their child fragment managers and returns the
     * view of the first matching fragment that has one; a match with no view yet lets the search
     * go on.
     */
    private static View page(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            View view = type.isInstance(fragment) ? fragment.getView() : page(fragment.getChildFragmentManager(), type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private void waitForRow(Class<? extends Fragment> type, String username) {
        Ui.waitUntil(() -> Ui.findText(page(type), username) != null);
    }

    /**
     * Long-presses the member's row and confirms the deletion.
     */
    private void remove(Class<? extends Fragment> type, String username) {
        waitForRow(type, username);
        row(type, username).performLongClick();
        ShadowLooper.idleMainLooper();
        Ui.clickText(Ui.dialog(), "Delete");
        Ui.waitUntil(() -> Ui.findText(page(type), username) == null);
    }

    private View row(Class<? extends Fragment> type, String username) {
        // Starts from the found text view, so callers wait for the row with waitForRow first;
        // climbing stops at the direct child of the RecyclerView, which is the row that takes
        // clicks.
        View row = Ui.findText(page(type), username);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Whether the tab titled title shows a red dot beside its text.
     */
    private boolean redDot(String title) {
        View tab = Ui.findText(Ui.view(Ui.root(main), "indicator"), title);
        // Climbs only through ancestors that have no id, so the search stays inside the tab; at
        // each level, any visible BadgeView child counts as the red dot.
        for (View parent = (View) tab.getParent(); parent instanceof ViewGroup && parent.getId() == View.NO_ID; parent = (View) parent.getParent()) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof BadgeView && group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    private String annaReads(String endpoint) {
        try {
            // Checked exceptions become AssertionError so that this helper can be called inside
            // waitUntil lambdas.
            return Accounts.post(anna + "/5.0/" + endpoint);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String session(String registerReply) {
        // Takes session_id from the JSON reply of Accounts.create.
        return JSON.parseObject(registerReply).getString("session_id");
    }
}
