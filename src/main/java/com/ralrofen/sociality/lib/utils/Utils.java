/*
 * Static helpers shared by the app's screens: a process-wide guard against repeated taps, dp
 * conversion, age from a birth date, sign-out, the payment service, and checks and prompts for
 * network and location. Most helpers stand alone. The network and location helpers send the user
 * to system settings through startSettings. The sign-out path works through the server request,
 * the chat connection, the user cache and the activity stack in a fixed order.
 */
package com.ralrofen.sociality.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.google.pay.PaymentService;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;
import com.ralrofen.sociality.payment.service.GooglePlayServiceImpl;

import java.util.Calendar;

public class Utils {

    /**
     * Date pattern of birthday texts.
     */
    public static String time_format8 = "MM/dd/yyyy";

    /**
     * Clicks closer together than this many milliseconds count as repeats.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Static, so it is shared by every caller in the process: a tap on one button also blocks a
     * quick tap on another. Only accepted clicks move it.
     */
    private static long lastClickTime = 0;

    /**
     * True when called again within 500 ms of the last accepted click.
     */
    public static boolean isFastClick() {
        // Example: clicks at 1000, 1300 and 1600 ms give false, true, false. The rejected click at
        // 1300 leaves the mark at 1000, and 1600 - 1000 is not under 500.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static int dip2px(Context context, float dp) {
        // Delegates to ScreenUtils, so callers need only this class.
        return ScreenUtils.dip2px(context, dp);
    }

    public static void cancelDialog(Dialog dialog) {
        // Does nothing for a null dialog or one that is not showing, so it can be called on any
        // exit path.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * @param month 1 to 12
     * @return full years from the birthday to today
     */
    public static Integer calculateAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Calendar.MONTH counts from 0, so one is added to compare it with the 1-based month
        // parameter.
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // Takes one year off when this year's birthday has not come yet. Born in month 6 on day
        // 15, ten calendar years back, with today being month 3 day 10, this gives 10 - 1 = 9; on
        // month 6 day 15 itself the age is already 10.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /**
     * Signs out from the settings: tells the server, then opens the start page.
     */
    public static void logout(Context context) {
        logout(context, null, "Splash", true);
    }

    /**
     * Signs the user out on this device: the server is told first when needLogoutRequest (the
     * request needs the cached session), then the chat connection is closed, the cached user
     * cleared, every activity finished and the page pageName opened on a new task.
     */
    public static void logout(Context context, Bundle bundle, String pageName, boolean needLogoutRequest) {
        // The outcome is ignored in both callbacks, so the local sign-out below goes ahead whether
        // or not the server answers.
        if (needLogoutRequest) {
            // The callback is built on the application instance, which outlives the activities
            // finished below.
            RequestHelper.loginOut(new HttpHelper(), new CustomRequestCallBack(BaseApplication.getInstance()) {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(ErrorBean errorBean) {
                }
            });
        }
        XMPPManager.getInstance().closeConnection();
        CacheUtils.getInstance().setUserBean(null);
        BaseApplication.getInstance().finishAllActivity();
        // FLAG_ACTIVITY_NEW_TASK lets the page start from any context, including a non-activity
        // one, after the activity stack has been emptied.
        ActivityUtils.openPage(context, pageName, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * The app's Google Play payment service, with its setup (or a fresh inventory query) started,
     * so that pending purchases are found and sent to the server again.
     */
    public static PaymentService getPaymentService() {
        PaymentService service = GooglePlayServiceImpl.getInstance(BaseApplication.getInstance());
        // Setup is started on every call, not only the first.
        service.startSetup();
        return service;
    }

    /**
     * Without a network connection, opens the system network settings and returns true.
     */
    public static boolean isConnectAndJumpToSetting(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // disconnected here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return false;
        }
        // A return of true tells the caller that the settings page was opened instead of the
        // connection being usable.
        startSettings(context, Settings.ACTION_WIRELESS_SETTINGS);
        return true;
    }

    public static boolean isGPSOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts here; isMyGPSOpen also accepts network location.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True when any location source the app reads (GPS or network) is on.
     */
    public static boolean isMyGPSOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks to turn location on: "Settings" opens the location settings, "Cancel" runs onCancel.
     */
    public static void openGPS(final Context context, final Runnable onCancel) {
        // The settings button opens the location settings without calling onCancel. onCancel runs
        // only from the cancel button and must be non-null when that button is pressed.
        new CustomAlertDialog(context).builder()
                .setMsg(R.string.utils_gps_closed)
                .setPositiveButton(R.string.utils_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSettings(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    }
                })
                .setNegativeButton(R.string.utils_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancel.run();
                    }
                }).show();
    }

    /**
     * Shown when no location was found: pick the location by hand or try again.
     */
    public static void createLocationSelectDialog(Context context, final Runnable selectManually, final Runnable retry) {
        // Each runnable is run only from its button's click, so each must be non-null when that
        // button can be pressed.
        new CustomAlertDialog(context).builder()
                .setMsg(R.string.utils_location_not_found)
                .setPositiveButton(R.string.utils_try_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retry.run();
                    }
                })
                .setNegativeButton(R.string.utils_select_manually, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectManually.run();
                    }
                }).show();
    }

    private static void startSettings(Context context, String action) {
        Intent intent = new Intent(action);
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
