/*
 * Keeps process-wide state for the app and wires up its services once at startup. onCreate stores
 * the singleton, the application context and a main-looper Handler, registers the lifecycle
 * callbacks, then runs init(). init starts Fresco, opens the region database for DbUtils,
 * initialises MustacheManager, subscribes this object to the default EventBus, and turns
 * connectivity broadcasts into NetworkChangeEvent posts. The inner ActivityStack keeps an ordered
 * list of live activities and a count of started ones, which currentActivity, finishAllActivity
 * and isApplicationBroughtToBackground read. onPhotoUploaded patches the cached UserBean when an
 * upload finishes, and ReportIMLinkAnalysis sends connection timing figures to the server.
 */
package com.ralrofen.sociality.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.PicturesBean;
import com.ralrofen.sociality.lib.bean.profile.NoticeBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.constant.HttpConstant;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.NetworkChangeEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the application-wide state: the activity stack, the main-thread handler, the cached
 * notice counts and the XMPP connection statistics.
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate, so static readers get null until the platform has created the application.
     */
    private static BaseApplication instance;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread no matter which
     * thread posts it.
     */
    private static Handler handler;
    public static Context mContext;

    /**
     * Public static counters that any code may change. ReportIMLinkAnalysis takes its counts as
     * arguments and does not read these.
     */
    public static int conn_attempt_times = 0;
    public static int authen_attempt_times = 0;
    /**
     * 1 while the message list is showing, else 0.
     */
    public static int mCurrentState = 0;

    public NoticeBean cache_noticeBean = new NoticeBean();
    /**
     * Stays null when init could not open the region database.
     */
    public DbUtils countryDbUtils;

    /**
     * Ordered from the first-created activity to the most recently resumed one. It is changed only
     * by ActivityStack and finishAllActivity.
     */
    private final LinkedList<Activity> activities = new LinkedList<>();
    /**
     * Incremented on every start and decremented on every stop, so zero means none of the app's
     * activities is visible.
     */
    private int startedActivities = 0;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        // Registering here, before any activity is created, is what lets the stack and the started
        // count see every activity.
        registerActivityLifecycleCallbacks(new ActivityStack());
        registerActivityLifecycleCallbacks(new LifeCycleHander());
        // init runs last, so a subclass that overrides it can rely on instance, mContext and
        // handler already being set.
        init();
    }

    protected void init() {
        // Fresco must be initialised before any view that loads images through it is inflated.
        Fresco.initialize(this);
        // The region entities read the same database LocationHelper copies out of res/raw.
        android.database.sqlite.SQLiteDatabase countryDb = new com.ralrofen.sociality.lib.mustache.LocationHelper(this).getReadableDatabase();
        if (countryDb != null) {
            // Only the file path is kept for DbUtils, and the helper's own connection is closed
            // right after the path is read.
            countryDbUtils = DbUtils.create(this, countryDb.getPath());
            countryDb.close();
        }
        com.ralrofen.sociality.lib.mustache.manager.MustacheManager.getInstance().init(this);
        // This registration is what lets onPhotoUploaded receive CropedServiceEvent; without it
        // the cached user would not change after uploads.
        EventBus.getDefault().register(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing active network (null) and one that is present but not connected both
                // post false; only a connected active network posts true.
                NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                EventBus.getDefault().post(new NetworkChangeEvent(info != null && info.isConnected()));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * An uploaded photo joins the cached album it was stored in (the main photo, the public album,
     * the private album or extra album albumType) before the screens that
     * receive the same event read the cache.
     */
    @Subscribe(priority = 1)
    public void onPhotoUploaded(CropedServiceEvent event) {
        UserBean user = CacheUtils.getInstance().getUserBean();
        // When jsonResult is null, parsing is skipped and the method returns below without
        // touching the cache.
        PicturesBean uploaded = event.jsonResult == null ? null : JSON.parseObject(event.jsonResult, PicturesBean.class);
        // Under Robolectric an earlier test's application stays registered on the shared bus.
        if (this != instance || user == null || uploaded == null || uploaded.getPicture() == null) {
            return;
        }
        PictureBean picture = uploaded.getPicture();
        // The main photo is pushed to the front, so it becomes the first entry of pictures.
        if (event.code == HttpConstant.UPLOADMAINPHOTO) {
            user.getPictures().addFirst(picture);
        } else if (event.code == HttpConstant.upload_photo || event.code == HttpConstant.activity_upload_photo) {
            // Ordinary uploads and activity uploads are appended behind the existing photos.
            user.getPictures().add(picture);
        } else if (event.code == HttpConstant.upload_extra_picture && event.albumType < 0) {
            // A negative albumType selects the private album instead of an extra album.
            user.getUserProfileBean().getPrivate_pictures().add(picture);
        } else if (event.code == HttpConstant.upload_extra_picture) {
            Map<String, LinkedList<PictureBean>> extra = user.getUserProfileBean().getExtra_pictures();
            // Extra albums are keyed by albumType as text, so albumType 3 uses key "3". The list
            // for a key is created the first time a photo arrives for it.
            if (extra.get("" + event.albumType) == null) {
                extra.put("" + event.albumType, new LinkedList<PictureBean>());
            }
            extra.get("" + event.albumType).add(picture);
        } else {
            // Any other event code leaves the cache untouched and skips the write-back below.
            return;
        }
        // Reached only when one of the albums changed, so the cache is handed the user only after
        // a real change.
        CacheUtils.getInstance().updateUserBean();
    }

    /**
     * True when none of the app's activities is started, i.e. the app went to the background.
     */
    public static boolean isApplicationBroughtToBackground() {
        // Example: while A is showing and opens B, B starts (count 2) before A stops (count 1).
        // Switching screens therefore never passes through zero; the count reaches 0 only when the
        // last visible activity stops.
        return instance.startedActivities <= 0;
    }

    public Activity currentActivity() {
        // Returns the most recently resumed activity, or a newer one that was created but not yet
        // resumed. Returns null when no activity is alive.
        return activities.isEmpty() ? null : activities.getLast();
    }

    public void finishAllActivity() {
        // Loops over a copy because onActivityDestroyed removes entries from the same list. clear
        // then empties the list at once, since finish only schedules destruction.
        for (Activity activity : new LinkedList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Reports how long the XMPP connection and authentication took and how many attempts each
     * needed; flag tells whether the login succeeded.
     */
    public static void ReportIMLinkAnalysis(double connTime, int connAttempts, double authenTime, int authenAttempts, String flag) {
        // Every figure goes out as a query-string value, and the doubles become text by
        // concatenation, so 1.5 is sent as "1.5".
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("conn_time", "" + connTime);
        params.addQueryStringParameter("conn_attempt_times", "" + connAttempts);
        params.addQueryStringParameter("authen_time", "" + authenTime);
        params.addQueryStringParameter("authen_attempt_times", "" + authenAttempts);
        params.addQueryStringParameter("success", flag);
        // Both callbacks are empty, so neither the reply nor a failure reaches the caller.
        RequestHelper.imLinkAnalysis(new HttpHelper(), params, new CustomRequestCallBack(instance) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(ErrorBean errorBean) {
            }
        });
    }

    private class ActivityStack implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // A newly created activity is appended, so it counts as current until another one is
            // resumed.
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Remove-then-add moves the resumed activity to the end, keeping the last entry as the
            // one in front. If the activity is not yet listed, remove does nothing and it is
            // simply added.
            activities.remove(activity);
            activities.add(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Paired with onActivityStarted, so the count equals the activities started but not
            // yet stopped.
            startedActivities--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing it keeps destroyed activities out of what currentActivity can return.
            activities.remove(activity);
        }
    }
}
