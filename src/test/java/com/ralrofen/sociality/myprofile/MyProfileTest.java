/*
 * Robolectric tests of the signed-in member's own profile page, driven through the Ui and Accounts
 * helpers against the Backend that StandIns.start() returns in setUp. Each test opens the page
 * with openMyProfile from the main page's left menu and acts on its rows or dialogs. It then
 * checks either the Backend user's field map f or what the reopened page shows. setUp creates
 * mike2000 and keeps its session id, so tests can post changes straight to the backend without
 * going through the UI. The content helper reads a row's value whichever of the two row layouts it
 * uses.
 */
package com.ralrofen.sociality.myprofile;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.Ui;
import com.cylatro.standin.Backend;
import com.cylatro.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import net.simonvt.weight.WeightPickerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    /**
     * Tests read stored user fields from this object, so the asserts see what the app actually
     * sent.
     */
    private Backend backend;
    /**
     * The session id from the create response; it is the path prefix for Accounts.post calls such
     * as session + "/5.0/update_profile".
     */
    private String session;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.start();
        // Accounts.create returns a JSON string; only its session_id is kept here.
        session = JSON.parseObject(Accounts.create("mike2000", "2")).getString("session_id");
    }

    @Test
    public void profileShowsOwnDataFromTheStandIn() throws Exception {
        Activity main = Accounts.signIn("mike2000");
        // Changed on another phone after this one signed in.
        Accounts.post(session + "/5.0/update_profile", "title", "Weekend hiker and cook", "height", "163", "body", "2");

        // The post came before the page opened, so what the page shows must come from the backend
        // and not from data cached at sign-in.
        View root = Ui.root(openMyProfile(main));

        assertEquals("mike2000", Ui.<TextView>view(root, "username_tv").getText().toString());
        assertEquals("Weekend hiker and cook", content(root, "head_line"));
        Ui.clickText(root, "Detail");
        // 163 cm is about 64.2 inches (5 × 12 + 4 = 64), so the row reads 5'4" with the
        // centimetres in brackets.
        assertEquals("5'4\" (163 cm)", content(root, "tv_height"));
        // The stored body value "2" is expected to show as Athletic; the next test checks the same
        // pair in the other direction.
        assertEquals("Athletic", content(root, "tv_body_type"));
    }

    @Test
    public void headlineHeightAndBodyTypeAreStoredAndShownAgain() throws Exception {
        Activity main = Accounts.signIn("mike2000");
        Activity profile = openMyProfile(main);
        View root = Ui.root(profile);

        // The headline row's edit area opens a dialog with an edit field and an OK button.
        Ui.click(Ui.view(root, "head_line"), "layout_edit");
        Ui.type(Ui.dialog(), "edit", "Weekend hiker and cook");
        Ui.click(Ui.dialog(), "imgbutton_ok");
        // The height and body type rows are reached only after switching to the Detail tab.
        Ui.clickText(root, "Detail");
        Ui.clickAfterPause(root, "tv_height");
        // 152 cm is about 59.8 inches, which is listed as 5'0".
        Ui.clickText(Ui.dialog(), "5'0\" (152 cm)");
        Ui.clickAfterPause(root, "tv_body_type");
        Ui.clickText(Ui.dialog(), "Athletic");

        Backend.User user = backend.findUser("mike2000");
        // Saving is asynchronous, so the test polls the backend's field map until all three values
        // arrive; the picked labels are expected to be stored as "152" and "2".
        Ui.waitUntil(() -> "Weekend hiker and cook".equals(user.f.get("title")) && "152".equals(user.f.get("height"))
                && "2".equals(user.f.get("body")));
        // Finishing the page and opening it again proves it reloads the stored values instead of
        // keeping what was typed.
        profile.finish();
        root = Ui.root(openMyProfile(main));
        assertEquals("Weekend hiker and cook", content(root, "head_line"));
        Ui.clickText(root, "Detail");
        assertEquals("5'0\" (152 cm)", content(root, "tv_height"));
        assertEquals("Athletic", content(root, "tv_body_type"));
    }

    @Test
    public void shortHeadlineIsRefused() throws Exception {
        View root = Ui.root(openMyProfile(Accounts.signIn("mike2000")));

        Ui.click(Ui.view(root, "head_line"), "layout_edit");
        Ui.type(Ui.dialog(), "edit", "Hi there");
        Ui.click(Ui.dialog(), "imgbutton_ok");

        // "Hi there" has 8 characters, below the 10 the toast asks for, so nothing is saved.
        assertEquals("Your headline needs at least 10 characters", ShadowToast.getTextOfLatestToast());
        // The row keeps its placeholder text, so the refused headline was never applied.
        assertEquals("Tell Us About Yourself", content(root, "head_line"));
    }

    @Test
    public void regionPickedThroughCountryStateAndCityIsStored() throws Exception {
        Activity profile = openMyProfile(Accounts.signIn("mike2000"));
        // The edit area starts a separate edit activity, which is taken from AppLauncher.next().
        Ui.clickAfterPause(Ui.root(profile), "edit_clicked_ll");
        Activity edit = AppLauncher.next().get();

        Ui.clickAfterPause(Ui.root(edit), "relativelayout_region");
        // Each pick opens the next dialog: country, then state, then city.
        Ui.clickText(Ui.dialog(), "Australia");
        Ui.clickText(Ui.dialog(), "New South Wales");
        Ui.clickText(Ui.dialog(), "Sydney");

        Backend.User user = backend.findUser("mike2000");
        // r_city arriving marks the save as done; the country is expected as "11", and the state
        // id only has to be present.
        Ui.waitUntil(() -> "Sydney".equals(user.f.get("r_city")));
        assertEquals("11", user.f.get("r_country"));
        assertNotNull(user.f.get("r_state_id"));
        // The summary line names the state and country but not the city.
        assertEquals("New South Wales, Australia", Ui.<TextView>view(Ui.root(edit), "textview_region_text").getText().toString());
    }

    @Test
    public void momentsOpenTheMembersOwnActivityPage() throws Exception {
        // The moment is posted before the profile opens, so the moments page has it to list.
        Accounts.post(session + "/5.0/upload_moment", "descrip", "Sunday ride to the lake");
        View root = Ui.root(openMyProfile(Accounts.signIn("mike2000")));

        Ui.click(root, "moments_ll");

        Activity moments = AppLauncher.next().get();
        // This wait is the whole check: the moments page must list the posted description.
        Ui.waitUntil(() -> Ui.findText(Ui.root(moments), "Sunday ride to the lake") != null);
    }

    @Test
    public void weightRangeKeepsItsValuesWhenSavedAgain() throws Exception {
        Activity main = Accounts.signIn("mike2000");
        Activity profile = openMyProfile(main);
        WeightPickerDialog picker = openWeightPicker(profile);
        // The range is set directly on the picker's widget field instead of by dragging.
        picker.mWeigthPicker.setCurrentLowWeightValue(100);
        picker.mWeigthPicker.setCurrentHighWeightValue(200);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.User user = backend.findUser("mike2000");
        // Both bounds must be stored as the strings "100" and "200" before the page closes.
        Ui.waitUntil(() -> "100".equals(user.f.get("match_weight_min")) && "200".equals(user.f.get("match_weight_max")));
        profile.finish();

        picker = openWeightPicker(openMyProfile(main));
        // The stored bounds are removed after the reopened picker has loaded them, so the second
        // save can restore them only from what the page showed.
        user.f.keySet().removeAll(Arrays.asList("match_weight_min", "match_weight_max"));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Checking containsKey first makes the equality asserts run only after the save has
        // landed.
        Ui.waitUntil(() -> user.f.containsKey("match_weight_min") && user.f.containsKey("match_weight_max"));
        assertEquals("100", user.f.get("match_weight_min"));
        assertEquals("200", user.f.get("match_weight_max"));
    }

    /**
     * Opens My Profile from the left menu's header and waits for the profile to load.
     */
    static Activity openMyProfile(Activity main) throws Exception {
        // AppLauncher.next() yields the activity that the header click started.
        Ui.clickAfterPause(Ui.leftMenu(main), "rlHeader");
        Activity profile = AppLauncher.next().get();
        // The Headline label is the marker of a loaded page; callers read rows only after it
        // appears.
        Ui.waitUntil(() -> Ui.findText(Ui.root(profile), "Headline") != null);
        return profile;
    }

    /**
     * Taps the Seeking row, then its Weight row.
     */
    private static WeightPickerDialog openWeightPicker(Activity profile) throws InterruptedException {
        Ui.clickAfterPause(Ui.view(Ui.root(profile), "looking_for"), "layout_edit");
        Ui.clickAfterPause(Ui.dialog(), "btvWeight");
        Ui.dialog();
        // The cast holds only if the latest dialog is the weight picker; if another dialog opened
        // last, this throws ClassCastException.
        return (WeightPickerDialog) ShadowDialog.getLatestDialog();
    }

    private static String content(View root, String row) {
        View item = Ui.view(root, row);
        // Rows whose id starts with tv_ keep their value in textViewContent and the others in
        // content: "tv_height" reads textViewContent, while "head_line" reads content.
        return Ui.<TextView>view(item, row.startsWith("tv_") ? "textViewContent" : "content").getText().toString();
    }
}
