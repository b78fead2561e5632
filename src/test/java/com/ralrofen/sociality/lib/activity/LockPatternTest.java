/*
 * Drives the lock-pattern screens from start to finish under Robolectric. Each test signs in or
 * launches the app, draws patterns on the LockPatternView with synthesized touch events, and
 * checks which activity AppLauncher yields next. draw turns a string of dot digits into one down,
 * a series of moves and an up, then idles the main looper so the view's result handling has run
 * before any assertion. setUp starts the backend and creates the account that every test signs in
 * with.
 */
package com.ralrofen.sociality.lib.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.Ui;
import com.cylatro.standin.StandIns;
import com.ralrofen.sociality.lib.utils.LockPatternUtils;
import com.ralrofen.sociality.lib.widget.LockPatternView;
import com.ralrofen.sociality.main.activity.MainInterfaceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {
    private static final String PATTERN = "01258";

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        Accounts.create("carl2000", "2");
    }

    @Test
    public void patternSetAtSignInIsAskedForOnReturningToTheApp() throws Exception {
        Activity set = signInThroughLoginPage();
        assertEquals(SetLockPatternActivity.class, set.getClass());
        // The set page takes two matching drawings as choosing and confirming a pattern, and only
        // after both does the main interface start.
        draw(set, PATTERN);
        draw(set, PATTERN);
        Activity main = AppLauncher.next().get();
        assertEquals(MainInterfaceActivity.class, main.getClass());

        // Leaving the app and returning while a pattern exists is what brings up the validate
        // page.
        AppLauncher.toBackgroundAndBack();
        Activity lock = AppLauncher.next().get();
        assertEquals(ValidateLockPatternActivity.class, lock.getClass());

        // A prefix of the saved pattern must be refused while the lock page stays open; the
        // screen's text list is the failure message, so a missing notice shows what was on screen.
        draw(lock, "0125");
        assertNotNull(Ui.texts(Ui.root(lock)), Ui.findText(Ui.root(lock), "Wrong pattern. Try again"));
        assertFalse(lock.isFinishing());

        draw(lock, PATTERN);
        // Unlocking only finishes the lock page and uncovers the existing main page; no new
        // activity starts.
        assertTrue(lock.isFinishing());
        assertFalse(main.isFinishing());
        assertNull(AppLauncher.next());
    }

    @Test
    public void setPageRefusesShortAndMismatchedDrawings() throws Exception {
        Activity set = signInThroughLoginPage();

        // Three dots are refused outright and do not count as a first entry, since the next two
        // draws are compared with each other.
        draw(set, "012");
        assertNotNull(Ui.findText(Ui.root(set), "Connect at least 4 dots. Try again"));
        draw(set, PATTERN);
        draw(set, "0125");
        assertNotNull(Ui.findText(Ui.root(set), "The patterns don't match. Draw a new pattern"));
        assertFalse(set.isFinishing());
        assertNull(AppLauncher.next());
    }

    @Test
    public void appStartWithSavedPatternOpensMainOnlyAfterIt() throws Exception {
        Activity main = Accounts.signIn("carl2000");
        // Saving through LockPatternUtils before a fresh launch means the launch must pass the
        // validate page before main opens.
        new LockPatternUtils(main).saveLockPattern(PATTERN);

        AppLauncher.launch();
        Activity lock = AppLauncher.next().get();
        assertEquals(ValidateLockPatternActivity.class, lock.getClass());
        draw(lock, PATTERN);

        assertEquals(MainInterfaceActivity.class, AppLauncher.next().get().getClass());
    }

    /**
     * From the launcher through Splash's sign-in and the Login page; returns the page opened next.
     */
    private static Activity signInThroughLoginPage() throws Exception {
        AppLauncher.launch();
        Ui.click(Ui.root(AppLauncher.next().get()), "btnSignIn");
        Activity login = AppLauncher.next().get();
        View root = Ui.root(login);
        Ui.type(root, "login_username", "carl2000");
        Ui.type(root, "login_password", Accounts.PASSWORD);
        Ui.click(root, "login_confirm_btn");
        // Sign-in finishes in the background, so wait until the login page has started its next
        // activity before taking it from AppLauncher.
        Ui.waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return AppLauncher.next().get();
    }

    /**
     * A finger put on the first dot, moved over the others in order and lifted.
     */
    private static void draw(Activity page, String pattern) {
        LockPatternView view = Ui.view(Ui.root(page), "lpvLockPattern");
        // Dots sit on a 3 by 3 grid across the padded width, so a cell is a third of it; rows use
        // the same cell size as columns.
        float cell = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        long down = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < pattern.length(); i++) {
            // Digit d maps to column d % 3 and row d / 3, aimed at the cell centre; for example 5
            // gives x = paddingLeft + 2.5 cells and y = paddingTop + 1.5 cells.
            int dot = pattern.charAt(i) - '0';
            x = view.getPaddingLeft() + cell * (dot % 3 + 0.5f);
            y = view.getPaddingTop() + cell * (dot / 3 + 0.5f);
            // All events share one down time so the view sees a single gesture; the first point is
            // the press and the rest are moves.
            touch(view, down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        // Lifting at the last dot ends the gesture, and idling the looper lets work the view
        // posted run before the caller checks.
        touch(view, down, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Event time is now while down time stays fixed for the gesture; each pooled event is
        // returned with recycle once dispatched.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
