/*
 * Drives the browse page of the signed-in member through its views, checking the member list, the
 * location filter dialog and the username search. setUp creates three accounts and signs one in.
 * Every test first waits until the other two members appear in the list, because it fills later,
 * and only then acts on the page.
 */
package com.ralrofen.sociality.browse;

import android.app.Activity;
import android.view.View;

import com.cylatro.Accounts;
import com.cylatro.Ui;
import com.cylatro.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The browse page, the first page of the main screen: the member list, the location filter and
 * the search by username.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Set by setUp before each test; every view lookup by name starts from root.
     */
    private Activity main;
    private View root;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        Accounts.create("mikeross1", "2", "11");
        Accounts.create("sydneyrose", "1", "11");
        Accounts.create("torontojane", "1", "31");
        main = Accounts.signIn("mikeross1");
        root = Ui.root(main);
    }

    @Test
    public void browseShowsTheOtherMembers() {
        waitForList("browse_recyclerview", "sydneyrose", "torontojane");

        // The two other members were waited for first, so this absence check cannot pass on a list
        // that is still empty.
        assertNull(Ui.findText(Ui.view(root, "browse_recyclerview"), "mikeross1"));
    }

    @Test
    public void regionFilterNarrowsTheList() {
        waitForList("browse_recyclerview", "sydneyrose", "torontojane");

        Ui.click(root, "browse_textview_location");
        View filter = Ui.dialog();
        Ui.click(filter, "selectionitem_region");
        Ui.click(filter, "textview_country");
        // Ui.dialog() is looked up again on each poll instead of reusing filter, so the check sees
        // the latest dialog once the country list has filled.
        Ui.waitUntil(() -> Ui.findText(Ui.dialog(), "Canada") != null);
        Ui.clickText(Ui.dialog(), "Canada");
        Ui.click(filter, "imgbutton_back");

        // Both halves are needed: the list must have dropped one member and kept the other, not
        // merely changed.
        Ui.waitUntil(() -> Ui.findText(Ui.view(root, "browse_recyclerview"), "sydneyrose") == null
                && Ui.findText(Ui.view(root, "browse_recyclerview"), "torontojane") != null);
        // The first argument is the failure message, so a failure prints every text on the page.
        assertNotNull(Ui.texts(root), Ui.findText(root, "Location: Canada"));
    }

    @Test
    public void searchByUsernameFindsOne() {
        waitForList("browse_recyclerview", "sydneyrose", "torontojane");

        Ui.type(root, "browse_edittext_search", "toronto");
        Ui.click(root, "browse_button_search");

        // Matches go to a separate list, browse_recyclerview_search, not to the browse list.
        waitForList("browse_recyclerview_search", "torontojane");
        assertNull(Ui.findText(Ui.view(root, "browse_recyclerview_search"), "sydneyrose"));
    }

    @Test
    public void searchWithoutMatchSaysSoAndEmptySearchGoesBack() {
        waitForList("browse_recyclerview", "sydneyrose", "torontojane");

        Ui.type(root, "browse_edittext_search", "nobodyhere");
        Ui.click(root, "browse_button_search");
        Ui.waitUntil(() -> Ui.findText(root, "No members found") != null);

        Ui.type(root, "browse_edittext_search", "");
        Ui.click(root, "browse_button_search");
        // An empty search brings back the full list; this is checked at once, without waiting.
        assertNull(Ui.findText(root, "No members found"));
        assertNotNull(Ui.findText(Ui.view(root, "browse_recyclerview"), "sydneyrose"));
    }

    /**
     * Polls until every given username is found inside the named list; with no usernames it is
     * true at once.
     */
    private void waitForList(String list, String... usernames) {
        Ui.waitUntil(() -> {
            for (String username : usernames) {
                if (Ui.findText(Ui.view(root, list), username) == null) {
                    return false;
                }
            }
            return true;
        });
    }
}
