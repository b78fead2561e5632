/*
 * End-to-end tests that run the real app's Activity feed against the backend that StandIns.start
 * returns. Members and posts are created over HTTP through Accounts and the private helpers as and
 * moment, and the screens are driven through Ui. Each test signs one member in and opens the feed
 * from the left menu, acts on the row found by the poster's name, and checks the screen and, where
 * it can, the backend's records. Failures are produced by pointing HttpConstant.BASE_URL at a
 * closed local port and then restoring it.
 */
package com.ralrofen.sociality.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.Ui;
import com.cylatro.standin.Backend;
import com.cylatro.standin.StandIns;
import com.ralrofen.sociality.lib.constant.HttpConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Activity page of the main screen: bella2000 (a woman) posts moments, adam2000 (a man
 * looking for women) sees, likes and comments on them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Each test starts the backend fresh and registers the two members every test uses, gender
        // "1" and "2", so each seeks the other.
        backend = StandIns.start();
        Accounts.create("bella2000", "1");
        Accounts.create("adam2000", "2");
    }

    @Test
    public void publishMomentWithPhoto() throws Exception {
        Activity main = openActivityPage("bella2000");
        // The Post text opens the moment composer as a new page.
        Ui.clickText(Ui.root(main), "Post");
        Activity selector = AppLauncher.next().get();
        // Choose photo starts a picker for a result, which the test answers itself.
        Ui.click(Ui.dialog(), "dialog_tv_choose_photo");
        Intent pick = Shadows.shadowOf(selector).getNextStartedActivityForResult().intent;
        // Discards the same start from the application-wide queue that AppLauncher.next reads, so
        // the picker is never built as a page.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Delivers the photo's file Uri as the picker's result with RESULT_OK.
        Shadows.shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
        ShadowLooper.idleMainLooper();
        // Confirms the picked photo, which brings up the dialog where the description is typed.
        Ui.click(Ui.root(selector), "crop_select");
        Ui.type(Ui.dialog(), "etDesc", "Sunny day at the beach");
        Ui.click(Ui.dialog(), "ibDone");

        // The upload runs off the main thread; the composer finishing marks its end.
        Ui.waitUntil(selector::isFinishing);
        assertEquals("Your moment has been posted", ShadowToast.getTextOfLatestToast());
        // Each moment is a string array with the text at index 0 and the photo id at index 1, as
        // read below.
        List<String[]> moments = backend.moments("bella2000");
        assertEquals(1, moments.size());
        assertEquals("Sunny day at the beach", moments.get(0)[0]);
        assertNotNull(backend.photoBytes(moments.get(0)[1]));
    }

    @Test
    public void feedShowsMomentsOfTheGenderSought() throws Exception {
        // carl2000 is a man like adam2000, so his moment must stay out of adam2000's feed while
        // bella2000's shows.
        moment("bella2000", "Sunny day at the beach");
        Accounts.create("carl2000", "2");
        moment("carl2000", "Fixed my bike");

        Activity main = openActivityPage("adam2000");
        View row = row(main, "bella2000");

        assertNotNull(Ui.findText(row, "Shared a moment"));
        assertNotNull(Ui.findText(row, "Sunny day at the beach"));
        // Searched across the whole window, since carl2000's name must appear in no row at all.
        assertNull(Ui.findText(Ui.root(main), "carl2000"));
    }

    @Test
    public void likeShowsOnPostAndInLikersList() throws Exception {
        String post = moment("bella2000", "Sunny day at the beach");
        // Seven others liked it first: the grid shows seven likers and a cell for the rest.
        for (int i = 1; i <= 7; i++) {
            Accounts.create("liker0" + i, "2");
            // Each liker logs in on its own, as a separate phone would.
            as("liker0" + i, "post_activity_like", "activity_id", post);
        }
        Activity main = openActivityPage("adam2000");
        Ui.click(row(main, "bella2000"), "btnLike");

        // The like goes over HTTP; the row is looked up again after the wait, since the list may
        // have rebuilt its rows.
        Ui.waitUntil(() -> Ui.findText(row(main, "bella2000"), "+1") != null);
        View row = row(main, "bella2000");
        assertTrue(Ui.view(row, "btnLike").isSelected());
        // A liked post cannot be liked again, so the button stays selected and disabled.
        assertFalse(Ui.view(row, "btnLike").isEnabled());
        GridView likers = Ui.view(row, "gvLike");
        // Index 7 is the cell for the rest, after cells 0 to 6 for the likers; it opens the full
        // list, where both the seventh liker and adam2000 must appear.
        likers.performItemClick(likers.getChildAt(7), 7, 7);
        Activity list = AppLauncher.next().get();
        Ui.waitUntil(() -> Ui.findText(Ui.root(list), "liker07") != null);
        assertNotNull(Ui.findText(Ui.root(list), "adam2000"));
    }

    @Test
    public void failedLikeCanBeTriedAgain() throws Exception {
        moment("bella2000", "Sunny day at the beach");
        Activity main = openActivityPage("adam2000");
        View like = Ui.view(row(main, "bella2000"), "btnLike");
        // Saved so the real address can be restored once the failure has been seen.
        String baseUrl = HttpConstant.BASE_URL;
        HttpConstant.BASE_URL = closedPortUrl();
        // Clicks the view held from before without running the looper, so the check right after
        // sees the state set during the click itself.
        like.performClick();
        assertFalse(like.isEnabled());
        // Once the failed request returns, the button is enabled again and not selected, so the
        // like can be tried again.
        Ui.waitUntil(like::isEnabled);
        assertFalse(like.isSelected());
        HttpConstant.BASE_URL = baseUrl;

        Ui.click(row(main, "bella2000"), "btnLike");
        // A like that succeeds shows the likers row, and the button then stays disabled as after
        // any like.
        Ui.waitUntil(() -> Ui.view(row(main, "bella2000"), "lnlLikeList").isShown());
        assertFalse(Ui.view(row(main, "bella2000"), "btnLike").isEnabled());
    }

    @Test
    public void commentInDetailsUpdatesFeedPreviewAndCount() throws Exception {
        String post = moment("bella2000", "Sunny day at the beach");
        for (int i = 1; i <= 3; i++) {
            // Three comments by bella2000 herself before adam2000 opens the feed.
            as("bella2000", "post_activity_comment", "activity_id", post, "comment", "Note " + i);
        }
        Activity main = openActivityPage("adam2000");
        // With three comments the row shows no link to more; after adam2000's comment it must read
        // View all 4 comments.
        assertEquals(View.GONE, Ui.view(row(main, "bella2000"), "view_more_comments").getVisibility());
        Ui.click(row(main, "bella2000"), "btnComment");
        Activity details = AppLauncher.next().get();
        // Comment lines read as the name, two spaces, then the text.
        Ui.waitUntil(() -> Ui.findText(Ui.root(details), "bella2000  Note 1") != null);
        Ui.type(Ui.root(details), "etComment", "Lovely picture!");
        Ui.click(Ui.root(details), "btnSend");

        Ui.waitUntil(() -> Ui.findText(Ui.root(details), "adam2000  Lovely picture!") != null);
        // The feed row on main updates while the details page is still open on top of it.
        Ui.waitUntil(() -> Ui.findText(row(main, "bella2000"), "View all 4 comments") != null);
        assertNotNull(Ui.findText(row(main, "bella2000"), "adam2000  Lovely picture!"));
    }

    @Test
    public void notificationsListLikeAndComment() throws Exception {
        String post = moment("bella2000", "Sunny day at the beach");
        // Both are done over HTTP as adam2000, so bella2000 has one like and one comment to be
        // told of.
        as("adam2000", "post_activity_like", "activity_id", post);
        as("adam2000", "post_activity_comment", "activity_id", post, "comment", "Nice shot");

        Activity main = openActivityPage("bella2000");
        Ui.clickText(Ui.root(main), "Notifications");
        Activity notifications = AppLauncher.next().get();

        Ui.waitUntil(() -> Ui.findText(Ui.root(notifications), "commented: Nice shot") != null);
        assertNotNull(Ui.texts(Ui.root(notifications)), Ui.findText(Ui.root(notifications), "liked your activity"));
    }

    @Test
    public void unreadNotificationsPointTheMainPageActionAndTheLeftMenu() throws Exception {
        as("adam2000", "post_activity_like", "activity_id", moment("bella2000", "Sunny day at the beach"));
        Activity main = openActivityPage("bella2000");
        Ui.clickText(Ui.root(main), "Notifications");
        Activity notifications = AppLauncher.next().get();
        Ui.waitUntil(() -> Ui.findText(Ui.root(notifications), "liked your activity") != null);
        // The unread mark is a space and U+25CF added to the action's title.
        assertEquals("Notifications \u25CF", notificationsAction(main));
        // tvActivity's tag holds the view of its unread point once the menu has set it, and the
        // wait covers that arriving later.
        Ui.waitUntil(() -> Ui.view(Ui.root(main), "tvActivity").getTag() != null);
        View menuPoint = (View) Ui.view(Ui.root(main), "tvActivity").getTag();
        assertTrue(menuPoint.isShown());

        // Opening the notification marks it read, which must clear both the action's mark and the
        // menu's point.
        Ui.clickText(Ui.root(notifications), "liked your activity");

        assertEquals("Notifications", notificationsAction(main));
        assertFalse(menuPoint.isShown());
    }

    @Test
    public void feedWorksAgainAfterFailedRefresh() throws Exception {
        moment("bella2000", "Sunny day at the beach");
        Activity main = openActivityPage("adam2000");
        // The list is the row's parent, and the list's parent holds the error view with
        // pcv_error_retry.
        View list = (View) row(main, "bella2000").getParent();
        String baseUrl = HttpConstant.BASE_URL;
        HttpConstant.BASE_URL = closedPortUrl();
        // The refresh fails at the closed port, and the error view with its retry button appears.
        pullDown(list);
        Ui.waitUntil(() -> Ui.view((View) list.getParent(), "pcv_error_retry").isShown());
        HttpConstant.BASE_URL = baseUrl;
        // Posted after the failure, so seeing this text proves that the retry really loaded again.
        moment("bella2000", "Back from the beach");

        Ui.click((View) list.getParent(), "pcv_error_retry");
        Ui.waitUntil(() -> Ui.findText(Ui.root(main), "Back from the beach") != null);
        assertTrue(list.isShown());
    }

    private static Activity openActivityPage(String username) throws Exception {
        Activity main = Accounts.signIn(username);
        Ui.click(Ui.leftMenu(main), "tvActivity");
        return main;
    }

    private static String notificationsAction(Activity main) {
        // The action is found through this package's R.id, not by name through Ui.view.
        return Ui.<Toolbar>view(Ui.root(main), "tool_bar").getMenu().findItem(R.id.main_action_activity_notification).getTitle().toString();
    }

    /**
     * The feed row of the user's post, once it shows.
     */
    private static View row(Activity main, String username) {
        // Waits until the name shows, since the feed loads over HTTP.
        Ui.waitUntil(() -> Ui.findText(Ui.root(main), username) != null);
        View view = Ui.findText(Ui.root(main), username);
        int rowId = main.getResources().getIdentifier("cvRootView", "id", "com.cylatro");
        // Climbs to the row's cvRootView; a name shown outside every row runs the climb past the
        // top, and the cast throws ClassCastException.
        while (view.getId() != rowId) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * A finger drags the list down from its top and lets go.
     */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp: the down is 10 px from the top, moves go from y 30 to
        // 390 in 20 px steps, and the up comes at 400.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // Runs the refresh the gesture started.
        ShadowLooper.idleMainLooper();
    }

    /**
     * An address where nothing answers.
     */
    private static String closedPortUrl() throws Exception {
        // Binding port 0 gets a free port from the system, and the socket closes at once, so
        // nothing is listening there when the URL is used.
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    /**
     * A request of the member's own phone.
     */
    private static String as(String username, String api, String... keyValues) throws Exception {
        // Logs in anew on each call; the session id becomes the first segment of the path.
        String session = JSON.parseObject(Accounts.post("5.0/login", "username", username, "password", Accounts.PASSWORD))
                .getString("session_id");
        return Accounts.post(session + "/5.0/" + api, keyValues);
    }

    /**
     * @return the post's activity id
     */
    private static String moment(String username, String text) throws Exception {
        // Posts a moment without a photo; like and comment calls take the activity_id from the
        // reply.
        return JSON.parseObject(as(username, "upload_moment", "descrip", text)).getString("activity_id");
    }

    private static Uri photo() throws Exception {
        // A 400 x 400 bitmap of a single colour, written as PNG into the app's cache folder and
        // handed over as a file Uri.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moment.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
