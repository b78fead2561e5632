/*
 * Shows Android toasts: plain text, text with an image on its left, or text that is rate-limited.
 * Overloads that take a string resource id resolve it through the context's resources and then
 * pass on to the CharSequence versions. Overloads without a context use the BaseApplication
 * instance instead. The rate-limited path keeps one static timestamp, so it throttles these toasts
 * across the whole app, whatever their text.
 */
package com.ralrofen.sociality.lib.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrofen.sociality.lib.app.BaseApplication;

import java.util.Date;

public class ToastUtils {

    public static int LENGTH_LONG = Toast.LENGTH_LONG;
    private static int LENGTH_SHORT = Toast.LENGTH_SHORT;

    //两次吐司之间的间隔时间
    private static long MIN_INTERVAL_BETWEEN_TWO_TOAST = 2000;
    //上次出现吐司的时间
    private static long timeOfLastToast = 0;

    public static void textToast(Context context, CharSequence text) {
        // Null-context or empty-text calls return before any toast is built; the text is
        // concatenated into a String so StringUtils.isEmpty can check it.
        if (context == null || StringUtils.isEmpty("" + text))
            return;
        textToast(context, text, LENGTH_SHORT);
    }

    public static void textToast(CharSequence text) {
        // Uses the application instance as the context, so no Activity is needed; it does nothing
        // if that instance is not yet available.
        if (BaseApplication.getInstance() == null || StringUtils.isEmpty("" + text))
            return;
        textToast(BaseApplication.getInstance(), text, LENGTH_SHORT);
    }

    public static void textToast(Context context, int textResId) {
        // Negative ids are rejected before the lookup; otherwise the id is resolved to a string
        // and sent to the short-duration text overload.
        if (context == null || textResId < 0)
            return;
        textToast(context, context.getResources().getString(textResId));
    }

    public static void textToast(int textResId) {
        if (BaseApplication.getInstance() == null || textResId < 0)
            return;
        textToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources()
                .getString(textResId));
    }

    /**
     * The plain textToast overloads all end here, where the Toast is actually built and shown with
     * the given duration.
     */
    public static void textToast(Context context, CharSequence text, int duration) {
        if (context == null || StringUtils.isEmpty("" + text))
            return;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    public static void textToast(Context context, int textResId, int duration) {
        if (context == null || textResId < 0)
            return;
        textToast(context, context.getResources().getString(textResId), duration);
    }

    public static void textToastOnce(Context context, CharSequence text) {
        if (context == null || StringUtils.isEmpty("" + text))
            return;
        textToastOnce(context, text, LENGTH_SHORT);
    }

    public static void textToastOnce(Context context, int textResId) {
        if (context == null || textResId < 0)
            return;
        textToastOnce(context, context.getResources().getString(textResId), LENGTH_SHORT);
    }

    public static void textToastOnce(Context context, CharSequence text, int duration) {
        if (context == null || StringUtils.isEmpty("" + text))
            return;
        // A toast is shown only if at least 2000 ms have passed since the last one shown here.
        // Example: one shown at 10000 and a call at 11500 gives 1500 < 2000, so that call is
        // dropped; a call at 12000 gives 2000 and is shown.
        long timeOfToast = DateUtils.getTimestampMillis(new Date());
        if (timeOfToast - timeOfLastToast < MIN_INTERVAL_BETWEEN_TWO_TOAST)
            return;
        // Set only after a toast passes the check, so dropped calls never push the window forward.
        timeOfLastToast = timeOfToast;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    public static void textToastOnce(Context context, int textResId, int duration) {
        if (context == null || textResId < 0)
            return;
        textToastOnce(context, context.getResources().getString(textResId), duration);
    }

    public static void ImageToast(Context context, int ImageResourceId, CharSequence text, int duration) {
        if (context == null || StringUtils.isEmpty("" + text))
            return;

        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);

        /**
         * 关键代码，分三步
         * 1，Toast的getView()方法，获得inflate出的单个视图，每个toast都是一个inflate出来的视图，不仅toast,各个窗口都是如此。

         2，新建一个LinearLayout（默认水平方向），实现图文混排。

         3，toast实现呈现出这个view。
         */

        View toastView = toast.getView();
        ImageView img = new ImageView(context);
        img.setImageResource(ImageResourceId);
        LinearLayout ll = new LinearLayout(context);

        // The image is added before the default toast view, so in the horizontal LinearLayout it
        // sits to the left of the text.
        ll.addView(img);
        ll.addView(toastView);
        toast.setView(ll);
        toast.show();
    }
    public static void ImageToast(Context context, int ImageResourceId,int textResId, int duration) {
        if (context == null || textResId < 0)
            return;
        // Only the text id is checked and resolved; the image id is passed through as given.
        ImageToast(context, ImageResourceId, context.getResources().getString(textResId), duration);
    }
}
