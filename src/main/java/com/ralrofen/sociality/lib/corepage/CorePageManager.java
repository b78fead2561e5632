/*
 * Keeps a registry from page name to class, which init fills from a JSON asset, and uses it to
 * start Activities through Intents or to place Fragments in a container. Names passed to the open
 * methods must be ones init registered, because the class looked up is used without a null check.
 * openPage with a FragmentManager replaces the container's content, while gotoPage keeps one
 * instance per name, tagged with that name, and toggles which one is visible. Both fragment paths
 * share setAnimations and commit while allowing state loss.
 */
package com.ralrofen.sociality.lib.corepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps page names to Activity or Fragment classes, read from an asset holding a JSON array of
 * {"name": ..., "class": ...}, and opens pages by name.
 */
public class CorePageManager {
    /**
     * Lazily created singleton, so every caller shares the one page registry held in its map.
     */
    private static CorePageManager instance;
    /**
     * Only init writes this HashMap, and reads are not synchronized, so init has to finish before
     * other threads look pages up.
     */
    private final Map<String, Class<?>> pages = new HashMap<>();

    public static synchronized CorePageManager getInstance() {
        if (instance == null) {
            instance = new CorePageManager();
        }
        return instance;
    }

    public void init(Context context, String assetFileName) {
        // Clearing first makes init a full reload: a name dropped from the asset no longer
        // resolves after a second call.
        pages.clear();
        try {
            InputStream in = context.getAssets().open(assetFileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the asset in 4096-byte chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole asset is decoded as UTF-8 and must be a top-level JSON array; anything
            // else raises a JSONException, which the outer catch turns into an
            // IllegalStateException.
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject page = array.getJSONObject(i);
                try {
                    // put replaces an existing value, so when two entries share a name the later
                    // one wins.
                    pages.put(page.getString("name"), Class.forName(page.getString("class")));
                } catch (ClassNotFoundException e) {
                    // A class that cannot be loaded only logs and skips its entry, so the rest
                    // still loads; an entry without a name or class key throws JSONException
                    // instead, which aborts init with only the earlier entries registered.
                    Log.w("CorePageManager", "Page " + page.getString("name") + " is not in this build");
                }
            }
        } catch (IOException | JSONException e) {
            // Read and parse failures surface as an unchecked exception, so a broken config fails
            // inside init rather than at the first lookup.
            throw new IllegalStateException("Bad page config " + assetFileName, e);
        }
    }

    /**
     * @return the page's class, or null for an unknown name
     */
    public Class<?> getPageByName(String name) {
        return pages.get(name);
    }

    /**
     * Builds a new instance through the class's public no-argument constructor on every call; a
     * class that is not a support Fragment fails the cast with ClassCastException.
     */
    public Fragment getPage(String name, Bundle args) {
        try {
            Fragment fragment = (Fragment) getPageByName(name).newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create page " + name, e);
        }
    }

    public void openPage(Context context, String name, Bundle bundle) {
        // A context that is not an Activity, such as the application context, has no task to start
        // into, so NEW_TASK is added; from an Activity no extra flag is set.
        context.startActivity(pageIntent(context, name, bundle, context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void openPage(Context context, String name, Bundle bundle, int flags) {
        context.startActivity(pageIntent(context, name, bundle, flags));
    }

    public void openPageForResult(Activity activity, String name, Bundle bundle, int requestCode) {
        // No flags are added; the result comes back to this activity's onActivityResult under
        // requestCode.
        activity.startActivityForResult(pageIntent(activity, name, bundle, 0), requestCode);
    }

    /**
     * Replaces the container's content with a new instance of the page.
     */
    public Fragment openPage(int containerId, FragmentManager fragmentManager, String name, Bundle bundle, int[] animations, boolean addToBackStack) {
        Fragment fragment = getPage(name, bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setAnimations(transaction, animations);
        // The page name is also the fragment tag and the back-stack entry name, so
        // findFragmentByTag(name) finds the fragment later.
        transaction.replace(containerId, fragment, name);
        if (addToBackStack) {
            transaction.addToBackStack(name);
        }
        // commitAllowingStateLoss lets this run after the host has saved its state, at the cost
        // that the change can be lost when that state is restored.
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Shows the page in the container, reusing the instance added before and hiding the others.
     */
    public Fragment gotoPage(int containerId, FragmentManager fragmentManager, String name, Bundle bundle, int[] animations) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setAnimations(transaction, animations);
        // Looking the fragment up by tag first means a second call with the same name shows the
        // existing instance and ignores the new bundle.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        // Hides every other fragment in the same container; fragments in other containers keep
        // their visibility.
        for (Fragment added : fragmentManager.getFragments()) {
            if (added != fragment && added.getId() == containerId) {
                transaction.hide(added);
            }
        }
        if (fragment == null) {
            fragment = getPage(name, bundle);
            transaction.add(containerId, fragment, name);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    private Intent pageIntent(Context context, String name, Bundle bundle, int flags) {
        Intent intent = new Intent(context, getPageByName(name));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // addFlags ORs the flags into the Intent, so passing 0 leaves it unchanged.
        intent.addFlags(flags);
        return intent;
    }

    private static void setAnimations(FragmentTransaction transaction, int[] animations) {
        // Four ids set the enter, exit, pop-enter and pop-exit animations, and two ids set only
        // enter and exit; null or any other length keeps the default transitions.
        if (animations != null && animations.length == 4) {
            transaction.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
        } else if (animations != null && animations.length == 2) {
            transaction.setCustomAnimations(animations[0], animations[1]);
        }
    }
}
