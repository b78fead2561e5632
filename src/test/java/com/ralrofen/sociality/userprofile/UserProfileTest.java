package com.ralrofen.sociality.userprofile;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.Ui;
import com.cylatro.standin.Backend;
import com.cylatro.standin.StandIns;
import com.ralrofen.sociality.lib.dialog.GoldenUpgradeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Another member's profile, opened from the browse list: details, photos, wink, favourite,
 * report, block and the private-album request.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private Backend backend;
    /** Session of sydneyrose, the member whose profile is opened. */
    private String sydney;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.start();
        // Only sydneyrose's session is kept; mikeross1 signs in through the app inside each test.
        Accounts.create("mikeross1", "2");
        // Accounts.create answers with a JSON object, and its session_id prefixes every later call
        // made as sydneyrose, as in the post below and in listOf.
        sydney = JSON.parseObject(Accounts.create("sydneyrose", "1")).getString("session_id");
        // openProfile waits for this title on screen, so changing it means changing openProfile
        // too.
        Accounts.post(sydney + "/5.0/update_profile", "title", "Sunset rider", "about", "I ride along the coast every weekend");
        // Three uploads are made, but the photo counter expected later reads 1/2, so only the two
        // upload_photo pictures count toward it.
        Accounts.addPhoto("sydneyrose", "upload_photo");
        Accounts.addPhoto("sydneyrose", "upload_photo");
        Accounts.addPhoto("sydneyrose", "upload_extra_picture");
    }

    @Test
    public void profileShowsDetailsAndPublicPhotos() throws Exception {
        View profile = Ui.root(openProfile());

        assertNotNull(Ui.findText(profile, "Sunset rider"));
        assertNotNull(Ui.findText(profile, "I ride along the coast every weekend"));
        // The first argument is the failure message, so every text on screen is printed if 1/2 is
        // not found.
        assertNotNull(Ui.texts(profile), Ui.findText(profile, "1/2"));
        // The album image arrives asynchronously, so its drawable is polled rather than checked
        // once.
        Ui.waitUntil(() -> Ui.<ImageView>view(profile, "ivAlbumDetails").getDrawable() != null);
        // Opening the profile must record a visit, read back from sydneyrose's side.
        assertTrue(listOf("my_visitors").contains("mikeross1"));
    }

    @Test
    public void winkReachesTheMember() throws Exception {
        View profile = Ui.root(openProfile());

        Ui.click(profile, "ivWink");

        Ui.waitUntil(() -> listOf("winked_me").contains("mikeross1"));
        // The selected state is asserted only after the server already has the wink.
        assertTrue(Ui.view(profile, "ivWink").isSelected());
    }

    @Test
    public void favouriteShowsInTheirFavouritedMe() throws Exception {
        View profile = Ui.root(openProfile());

        Ui.click(profile, "ivFavorite");

        // Here the order is reversed: the icon turning selected is awaited first, then the server
        // list is read once.
        Ui.waitUntil(() -> Ui.view(profile, "ivFavorite").isSelected());
        assertTrue(listOf("interested_in_me").contains("mikeross1"));
    }

    @Test
    public void reportAndBlockReachTheServer() throws Exception {
        Activity profile = openProfile();
        // The ids come from the backend so they can be compared with the fields of the stored
        // report.
        String me = backend.findUser("mikeross1").id, her = backend.findUser("sydneyrose").id;

        reportMenuItem(profile, "Fake profile");
        Ui.waitUntil(() -> !backend.reports().isEmpty());
        Map<String, Object> report = backend.reports().get(0);
        assertEquals(me, report.get("usr_id"));
        assertEquals(her, report.get("prof_id"));
        // Choosing Fake profile must send the type as the string 4.
        assertEquals("4", report.get("type"));
        // The app thanks once the server's answer is back; the person closes that first.
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Ui.findText(Ui.dialog(), "OK") != null);
        Ui.clickText(Ui.dialog(), "OK");

        reportMenuItem(profile, "Block this member");
        // Blocking asks for confirmation in a dialog before anything is sent.
        Ui.clickText(Ui.dialog(), "Block");
        Ui.waitUntil(() -> backend.blocks(me, her));
    }

    @Test
    public void privateAlbumRequestByNonGoldMemberShowsUpgrade() throws Exception {
        View profile = Ui.root(openProfile());

        Ui.click(profile, "rbPrivateAlbum");
        Ui.click(profile, "btnRequestAccess");

        // No wait comes before this check, so the upgrade dialog must already be showing right
        // after the click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GoldenUpgradeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The request must not reach the server for this member.
        assertFalse(listOf("private_album_requests").contains("mikeross1"));
    }

    @Test
    public void detailsStayShownWhenTheSystemRecreatesThePage() throws Exception {
        Ui.click(Ui.root(openProfile()), "lnlDetailProfiles");
        // The details row opens another activity, taken as a controller so that it can be
        // recreated.
        ActivityController<? extends Activity> details = AppLauncher.next();

        // recreate saves the instance state, destroys the activity and builds a new one from that
        // state.
        details.recreate();

        // Finding this label after recreation shows that the new page rebuilt its content.
        assertNotNull(Ui.findText(Ui.root(details.get()), "Ethnicity"));
    }

    @Test
    public void closingProfileWhilePrivateAlbumPreviewLoadsDoesNotCrash() throws Exception {
        Activity profile = openProfile();

        Ui.click(Ui.root(profile), "rbPrivateAlbum");
        // The page is closed right after the private album is asked for, while its load may still
        // be pending.
        Ui.close(profile);

        // Running a second of queued main-thread work delivers any late callbacks to the closed
        // page; the test passes as long as none of them throws.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void profileOfMemberWhoBlockedMeIsNotAvailable() throws Exception {
        Activity main = Accounts.signIn("mikeross1");
        View list = Ui.view(Ui.root(main), "browse_recyclerview");
        Ui.waitUntil(() -> Ui.findText(list, "sydneyrose") != null);
        // sydneyrose blocks mikeross1 only after the list has shown her, so the list still offers
        // her to tap.
        Accounts.post(sydney + "/5.0/block", "action", "block", "prof_id", backend.findUser("mikeross1").id);

        View profile = Ui.root(tapMember(list, "sydneyrose"));

        Ui.waitUntil(() -> Ui.findText(profile, "This member is no longer available") != null);
        // No visit may be recorded for a profile that was refused.
        assertFalse(listOf("my_visitors").contains("mikeross1"));
    }

    /**
     * Signs mikeross1 in, waits for sydneyrose in the browse list, taps her and waits for her profile.
     */
    private static Activity openProfile() throws Exception {
        View list = Ui.view(Ui.root(Accounts.signIn("mikeross1")), "browse_recyclerview");
        Ui.waitUntil(() -> Ui.findText(list, "sydneyrose") != null);
        Activity profile = tapMember(list, "sydneyrose");
        // Waiting for the title set in setUp ensures that profile data, not just the layout, has
        // arrived.
        Ui.waitUntil(() -> Ui.findText(Ui.root(profile), "Sunset rider") != null);
        return profile;
    }

    /**
     * A single tap: the cell waits out its double-tap window first.
     */
    private static Activity tapMember(View list, String username) throws Exception {
        Ui.clickText(list, username);
        // Half a second of main-looper time lets the delayed single-tap action run before the
        // started activity is taken.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return AppLauncher.next().get();
    }

    private static void reportMenuItem(Activity profile, String label) {
        // The id is looked up by name in the com.cylatro package, not in the test's own package.
        int id = profile.getResources().getIdentifier("action_user_profile_report", "id", "com.cylatro");
        // Triggering the report action opens a popup of options, and idling the looper lets it
        // show.
        Ui.<Toolbar>view(Ui.root(profile), "tool_bar").getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View item = Ui.findText(popup, label);
        // Climbs from the matched text to the row whose parent is the list, because
        // performItemClick needs that row and its position.
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> options = (AdapterView<?>) item.getParent();
        int position = options.getPositionForView(item);
        // This calls the list's item-click listener with the row's own position and id.
        options.performItemClick(item, position, options.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /**
     * A list endpoint's reply to sydneyrose, as her phone reads it.
     */
    private String listOf(String endpoint) {
        try {
            // The endpoint is posted with no fields as sydneyrose, and its raw reply text is
            // returned; tests only check whether a username appears in it.
            return Accounts.post(sydney + "/5.0/" + endpoint);
        } catch (Exception e) {
            // Any failure of the call fails the test as an AssertionError that carries the cause.
            throw new AssertionError(e);
        }
    }
}
