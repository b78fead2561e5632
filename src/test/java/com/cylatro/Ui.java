/*
 * Acts on the app's views the way a person would, then runs the main looper so the work each
 * action posts is done before the test looks. Views are found by resource id name in the
 * com.cylatro package or by exact shown text. Lookup failures list every text shown under the root
 * that was searched. waitUntil covers work done on other threads by alternating looper runs and
 * short sleeps until a condition holds or 15 seconds pass.
 */
package com.cylatro;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * A person's hands: taps and types on what the app shows, and waits for the stand-ins' answers.
 */
public class Ui {

    /**
     * Runs the main looper until the condition holds; HTTP answers arrive from other threads.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // 15 s deadline; the condition is always checked at least once, after the looper has run,
        // even if it held from the start.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Running the looper before each check delivers the replies that background threads
            // posted since the last round.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static View root(Activity activity) {
        // The decor view spans the whole window, so lookups also reach toolbars outside the
        // content view.
        return activity.getWindow().getDecorView();
    }

    /**
     * Opens the main page's left menu.
     *
     * @return the menu, to tap its items
     */
    public static View leftMenu(Activity main) {
        // false opens the drawer without animation, so it is open as soon as the looper has run.
        Ui.<DrawerLayout>view(root(main), "dlMainInterface").openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        return view(root(main), "flLeftMenu");
    }

    /**
     * The system ends the page (the app is closed): pause, stop, destroy.
     */
    public static void close(Activity activity) {
        // Calls the lifecycle methods through Instrumentation rather than a controller, so it also
        // works on activities that AppLauncher did not start.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The window of the dialog shown last (AlertDialogs and DialogFragments alike).
     */
    public static View dialog() {
        ShadowLooper.idleMainLooper();
        // Only the latest dialog is considered; if it was dismissed, an earlier dialog that is
        // still showing is not found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return dialog.getWindow().getDecorView();
    }

    public static <T extends View> T view(View root, String idName) {
        // The id is resolved in the com.cylatro package whatever the activity; getIdentifier
        // returns 0 for an unknown name.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.cylatro");
        // T is inferred without a check, so a wrong type fails with ClassCastException at the
        // caller.
        T view = root.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName + " in " + texts(root));
        }
        return view;
    }

    public static void click(View root, String idName) {
        view(root, idName).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps after the app's double-tap guard (Utils.isFastClick) has let go.
     */
    public static void clickAfterPause(View root, String idName) throws InterruptedException {
        Thread.sleep(600);
        click(root, idName);
    }

    public static void type(View root, String idName, String text) {
        // editText returns null when the view holds no EditText, and requestFocus then throws
        // NullPointerException.
        TextView field = editText(view(root, idName));
        // Focus is requested before the text is set, so focus listeners run before text watchers.
        field.requestFocus();
        field.setText(text);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The field itself, or the first EditText inside a compound field.
     */
    private static TextView editText(View view) {
        // Searches depth-first in child order and returns null when no EditText is found.
        if (view instanceof android.widget.EditText) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = editText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown item whose text is the given one (or the nearest clickable view holding it).
     */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no text " + text + " in " + texts(root));
        }
        // Climbs to the first clickable ancestor; if none is clickable, the climb stops at the
        // window's top view, which then receives the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static View findText(View root, String text) {
        // Matches the whole text exactly, and only on shown views; the first match in depth-first
        // order wins, so a repeat further on is never reached.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every text shown under root, for failure messages.
     */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        // Only shown texts, each in brackets, in depth-first order; shown texts Title and OK in
        // that tree order give [Title][OK].
        if (root instanceof TextView && root.isShown()) {
            out.append('[').append(((TextView) root).getText()).append(']');
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
