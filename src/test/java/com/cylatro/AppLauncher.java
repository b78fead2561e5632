/*
 * Drives activity start-up under Robolectric the way the system would. launch resolves the app's
 * launcher activity from the package manager, and next picks up the intent the app last asked to
 * start; both go through start, which builds and sets up the activity and records its controller
 * in pages. toBackgroundAndBack uses that record to play out leaving and reopening the app. pages
 * is static and cleared only by launch, so launch comes before the other calls in each test.
 */
package com.cylatro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone's launcher does, and follows the activities it opens.
 */
public class AppLauncher {
    /** The pages this launch started, oldest first, until the system ends them. */
    private static final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // Forgets the controllers of any earlier launch, so pages holds only this launch's
        // activities.
        pages.clear();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when the package has no launcher activity, and the next
        // line then throws NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(main);
    }

    /**
     * Builds the next activity the app asked to start, or returns null when it asked for none.
     */
    public static ActivityController<? extends Activity> next() throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent, so each start is handed out once, and a
        // later call returns the following start or null.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The system hands the new page its own copy of the intent, as through the binder.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Extras that cannot be written to a Parcel fail here, as they would on a device, and
        // later changes the sender makes to its own intent do not reach the new page.
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Only explicit intents can be started: an implicit one has no component, and this line
        // throws NullPointerException.
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the page is resumed and
        // shown when it is returned.
        ActivityController<? extends Activity> page = Robolectric.buildActivity(clazz, intent).setup();
        pages.add(page);
        return page;
    }

    /**
     * The home key, then the app's icon: the system ends the finished pages, stops the others,
     * then brings the newest one back.
     */
    public static void toBackgroundAndBack() {
        // The first pass destroys finished pages; the survivors are paused and stopped afterwards,
        // in launch order.
        List<ActivityController<? extends Activity>> live = new ArrayList<>();
        for (ActivityController<? extends Activity> page : pages) {
            if (page.get().isFinishing()) {
                page.pause().stop().destroy();
            } else {
                live.add(page);
            }
        }
        for (ActivityController<? extends Activity> page : live) {
            page.pause().stop();
        }
        pages.retainAll(live);
        // Restarts the newest surviving page; if every page was finishing, live is empty and this
        // throws IndexOutOfBoundsException.
        live.get(live.size() - 1).restart().resume();
        // Runs the posted main-looper work so the resumed page has settled before the method
        // returns.
        ShadowLooper.idleMainLooper();
    }
}
