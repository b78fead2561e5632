/*
 * Tests My Profile's photo album: uploading from the device gallery, editing a description, moving
 * a photo to private and deleting it, refusing small images, and private-album access requests
 * with their count, approval and paging. A photo is chosen by inserting a generated JPEG into the
 * media store and handing its URI back to the selector as a pick result. Outcomes are then checked
 * in the backend's user record and in the profile JSON the API serves. Other members' requests are
 * made by creating those members and posting with their sessions before the test signs in. Helpers
 * navigate to the Photos tab, the private album and its access menu.
 */
package com.ralrofen.sociality.myprofile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.Ui;
import com.cylatro.standin.Backend;
import com.cylatro.standin.StandIns;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private Backend backend;
    /**
     * The member's user id from the create response, and the target of every request.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.start();
        me = JSON.parseObject(Accounts.create("mike2000", "2")).getString("usr_id");
    }

    @Test
    public void uploadedPhotoIsDescribedMovedToPrivateAndDeleted() throws Exception {
        View root = photosTab(Accounts.signIn("mike2000"));
        Ui.clickAfterPause(root, "imageview_add_pulic_no_photo");
        Activity selector = AppLauncher.next().get();
        chooseFromAlbum(selector, 800, 600);
        // Confirming the crop opens a description dialog, and its Done button uploads.
        Ui.click(Ui.root(selector), "crop_select");
        Ui.type(Ui.dialog(), "etDesc", "At the beach");
        Ui.click(Ui.dialog(), "ibDone");

        Backend.User user = backend.findUser("mike2000");
        // Both the photo reaching the public list and the selector closing are awaited, since the
        // upload runs in the background.
        Ui.waitUntil(() -> user.pub.size() == 1 && selector.isFinishing());
        String id = user.pub.getFirst();
        // The stored bytes must decode as an image, not merely exist.
        assertNotNull(BitmapFactory.decodeByteArray(backend.photoBytes(id), 0, backend.photoBytes(id).length));
        assertEquals("At the beach", storedDesc(id));

        Ui.clickAfterPause(root, "public_parent");
        Activity album = AppLauncher.next().get();
        GridView grid = Ui.view(Ui.root(album), "gridview");
        assertEquals(1, grid.getAdapter().getCount());
        tap(grid, 0);
        // Tapping a cell opens the gallery dialog; editing its description opens a second dialog
        // on top of it.
        View gallery = Ui.dialog();
        Ui.click(gallery, "ivEditDesc");
        Ui.type(Ui.dialog(), "edit", "Sunset at the beach");
        Ui.click(Ui.dialog(), "imgbutton_ok");
        Ui.waitUntil(() -> "Sunset at the beach".equals(storedDesc(id)));

        // Changing privacy asks for confirmation; afterwards the id must be in the private list
        // and the public list empty.
        Ui.click(gallery, "imageview_change_privacy_option");
        Ui.click(Ui.dialog(), "custom_alert_positive");
        Ui.waitUntil(() -> user.priv.contains(id) && user.pub.isEmpty());
        // Closing the public album returns to the Photos tab to open the private album.
        album.finish();

        Ui.clickAfterPause(root, "private_parent");
        GridView privateGrid = Ui.view(Ui.root(AppLauncher.next().get()), "gridview");
        tap(privateGrid, 0);
        Ui.click(Ui.dialog(), "imageview_delete");
        Ui.click(Ui.dialog(), "custom_alert_positive");
        Ui.waitUntil(user.priv::isEmpty);
        // Deleting also removes the stored bytes, so photoBytes returns null.
        assertNull(backend.photoBytes(id));
    }

    @Test
    public void tooSmallPhotoIsRefused() throws Exception {
        View root = photosTab(Accounts.signIn("mike2000"));
        Ui.clickAfterPause(root, "imageview_add_pulic_no_photo");
        Activity selector = AppLauncher.next().get();

        // 200 by 200 is under the 300 by 300 minimum the notice states, so the crop view must stay
        // hidden.
        chooseFromAlbum(selector, 200, 200);

        assertNotNull(Ui.findText(Ui.dialog(), "This photo is too small. Please choose one of at least 300 x 300 pixels."));
        assertTrue(Ui.view(Ui.root(selector), "crop_root_view").getVisibility() != View.VISIBLE);
    }

    @Test
    public void privateAlbumRequestShowsTheAccessButtonWithItsCount() throws Exception {
        String anna = JSON.parseObject(Accounts.create("anna2000", "1")).getString("session_id");
        // The request is posted before sign-in, so the count is there when the tab loads.
        Accounts.post(anna + "/5.0/request_private_album", "prof_id", me);

        View root = photosTab(Accounts.signIn("mike2000"));

        assertTrue(Ui.view(root, "access_btn").isShown());
        assertNotNull(Ui.findText(Ui.view(root, "access_btn_FL"), "1"));
    }

    @Test
    public void approvingPrivateAlbumRequestReachesTheStandIn() throws Exception {
        String anna = JSON.parseObject(Accounts.create("anna2000", "1")).getString("session_id");
        Accounts.post(anna + "/5.0/request_private_album", "prof_id", me);

        RecyclerView list = accessRequests(Accounts.signIn("mike2000"));
        Ui.waitUntil(() -> Ui.findText(list, "anna2000") != null);
        View row = Ui.findText(list, "anna2000");
        // Climb to the row so the click reaches this row's own access button, not another row's.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        Ui.clickAfterPause(row, "access_btn");

        Ui.waitUntil(() -> Ui.findText(list, "Authorised Access") != null);
        // Read as the requester, the profile's status shows approval as "1" in
        // requested_private_album_approved.
        JSONObject status = JSON.parseObject(Accounts.post(anna + "/5.0/user_profile", "prof_id", me)).getJSONObject("status");
        assertEquals("1", status.getString("requested_private_album_approved"));
    }

    @Test
    public void accessRequestsPageOnWithoutSkippingRows() throws Exception {
        for (int i = 1; i <= 16; i++) {
            // Names are zero-padded to two digits: i = 1 gives asker01 and i = 16 gives asker16.
            String asker = JSON.parseObject(Accounts.create("asker" + (i < 10 ? "0" : "") + i, "1")).getString("session_id");
            Accounts.post(asker + "/5.0/request_private_album", "prof_id", me);
        }
        RecyclerView list = accessRequests(Accounts.signIn("mike2000"));
        // Data rows, without the refresh header and the load-more footer.
        Ui.waitUntil(() -> list.getAdapter().getItemCount() - 2 == 15);

        // The first page holds 15 of the 16 requests; flinging to the end and idling 5 seconds
        // lets the footer load the next page.
        list.fling(0, 20000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        Ui.waitUntil(() -> list.getAdapter().getItemCount() - 2 > 15);
        // The second page adds only the one remaining row, so no row is skipped or repeated.
        assertEquals(16, list.getAdapter().getItemCount() - 2);

        // A refresh starts paging over, up to the rows asked for since.
        String asker = JSON.parseObject(Accounts.create("asker17", "1")).getString("session_id");
        Accounts.post(asker + "/5.0/request_private_album", "prof_id", me);
        ((XRecyclerView) list).pullToRefresh();
        Ui.waitUntil(() -> list.getAdapter().getItemCount() - 2 == 15);
        list.fling(0, 20000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Ui.waitUntil(() -> list.getAdapter().getItemCount() - 2 > 15);
        // 17 means the request made after the first load is included, and paging past the first 15
        // still loses none.
        assertEquals(17, list.getAdapter().getItemCount() - 2);
    }

    private static View photosTab(Activity main) throws Exception {
        // Reuses MyProfileTest's navigation and returns the profile page's root, where later steps
        // find the album views.
        View root = Ui.root(MyProfileTest.openMyProfile(main));
        Ui.clickText(root, "Photos");
        return root;
    }

    /**
     * My Profile, Photos tab, private album, then its access menu.
     */
    private static RecyclerView accessRequests(Activity main) throws Exception {
        Ui.clickAfterPause(photosTab(main), "private_parent");
        Activity album = AppLauncher.next().get();
        // The album's menu action opens the access-requests page as the next activity.
        Shadows.shadowOf(album).clickMenuItem(R.id.action_album);
        return Ui.view(Ui.root(AppLauncher.next().get()), "recyclerView");
    }

    /**
     * Taps "Choose from album" and picks a new image of the given size from the device's media
     * store; the selector reads the picked image through the content resolver.
     */
    private static void chooseFromAlbum(Activity selector, int width, int height) throws Exception {
        Ui.clickText(Ui.dialog(), "Choose from album");
        // The selector must ask for content with ACTION_GET_CONTENT; this intent is answered with
        // a result further down.
        Intent pick = Shadows.shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The name carries the width, so each size writes its own file.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_" + width + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid fill gives the JPEG real content that decodes at the chosen size.
        image.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = selector.getContentResolver();
        // The inserted row describes the file, and insert returns the content URI the selector
        // will read.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The shadow resolver holds no data for the URI, so a supplier opens the file on each
        // read; a missing file surfaces as UncheckedIOException.
        Shadows.shadowOf(resolver).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Delivering RESULT_OK with the URI as data acts as the picker returning; idling lets the
        // selector process it.
        Shadows.shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    private static void tap(GridView grid, int position) {
        // Uses the laid-out child when there is one, otherwise builds a view from the adapter, so
        // tapping works before layout.
        View cell = grid.getChildAt(position) != null ? grid.getChildAt(position) : grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The photo's description as the stand-in serves it in the member's own profile.
     */
    private static String storedDesc(String id) {
        try {
            // Reads the signed-in member's profile using the session cached in CacheUtils.
            JSONObject profile = JSON.parseObject(Accounts.post(CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/user_profile"));
            // Searches public, then private pictures, since the photo may have moved; returns null
            // when neither holds the id.
            for (String album : new String[]{"pictures", "private_pictures"}) {
                for (Object picture : profile.getJSONArray(album)) {
                    if (id.equals(((JSONObject) picture).getString("item_id"))) {
                        return ((JSONObject) picture).getString("desc");
                    }
                }
            }
            return null;
        } catch (Exception e) {
            // Checked failures are wrapped so callers such as waitUntil conditions need not handle
            // them.
            throw new IllegalStateException(e);
        }
    }
}
