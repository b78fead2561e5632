/*
 * Sizes moment image views to the full screen width, with a height that follows the picture's
 * aspect ratio. Overloads handle a PictureBean, a Fresco drawee and a plain ImageView. A further
 * helper compares a view's picture tag with an image URL.
 */
package com.ralrofen.sociality.lib.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.GenericDraweeView;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.bean.PictureBean;

public class ViewUtils {

    //动态计算momentView的图片大小.PictureBean
    public static void adjustMomentImageView(Context context, PictureBean pictureBean, @Nullable ImageView view) {
        // Non-positive dimensions return early, so the later divisions by x or y cannot divide by
        // zero. Valid sizes go to the ImageView overload.
        if (pictureBean.getIx() <= 0 || pictureBean.getIy() <= 0) {
            return;
        }
        adjustMomentImageView(context, pictureBean.getIx(), pictureBean.getIy(), view);
    }

    //动态计算momentView的图片大小.FrescoView
    public static void adjustMomentImageView(@Nullable Context context, int x, int y, @Nullable GenericDraweeView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The float cast keeps the fraction, so 1080 by 720 gives 1.5 rather than 1. The drawee
        // derives its height from this ratio and the full width.
        view.setAspectRatio((float) x / y);
    }

    //动态计算momentView的图片大小.ImageView
    public static void adjustMomentImageView(Context context, int x, int y, @Nullable ImageView view) {
        // The cast requires the view's layout params to be LinearLayout params, as in a
        // LinearLayout parent; any other type throws here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        // The 5 is in dp and is turned into pixels with the screen density, e.g. 15 px at density
        // 3.
        layoutParams.leftMargin = (int) (ScreenUtils.getDensity(context) * 5);
        layoutParams.topMargin = (int) (ScreenUtils.getDensity(context) * 5);
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        // Multiplying before dividing keeps integer precision: width 1080, x 800, y 600 gives
        // 1080*600/800 = 810.
        layoutParams.height = layoutParams.width * y / x;
        view.setLayoutParams(layoutParams);
    }

    public static boolean isNotEqualsUriPath(String imgUrl, View view) {
        // Returns true only when the URL and the pic_tag tag are both non-empty and differ; an
        // empty URL or a matching tag gives false.
        if (!TextUtils.isEmpty(imgUrl) &&
                !TextUtils.isEmpty("" + view.getTag(R.id.pic_tag)) &&
                !("" + view.getTag(R.id.pic_tag)).equals(imgUrl)) {
            return true;
        }
        return false;
    }
}
