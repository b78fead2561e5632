// Stand-in for the app's fork of com.mikepenz ActionItemBadge (menu item icon with a badge; the fork adds REDPOINT).
package com.mikepenz.actionitembadge.library;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Puts an action view on a menu item: the given icon, with a badge in its top right corner while
 * the count is above 0. Tapping the view selects the menu item in the activity.
 */
public class ActionItemBadge {

    public enum BadgeStyles {
        /** A plain red point without the number. */
        REDPOINT(new BadgeStyle(Color.RED));

        private final BadgeStyle style;

        BadgeStyles(BadgeStyle style) {
            this.style = style;
        }

        public BadgeStyle getStyle() {
            return style;
        }
    }

    public static class BadgeStyle {
        private final int color;

        public BadgeStyle(int color) {
            this.color = color;
        }
    }

    public static void update(final Activity activity, final MenuItem menu, Drawable icon, BadgeStyle style, int badgeCount) {
        FrameLayout view = (FrameLayout) menu.getActionView();
        float density = activity.getResources().getDisplayMetrics().density;
        if (view == null) {
            int size = (int) (48 * density);
            view = new FrameLayout(activity);
            view.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.addView(image, new FrameLayout.LayoutParams(size, size));
            int pointSize = (int) (8 * density);
            FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(pointSize, pointSize, Gravity.TOP | Gravity.RIGHT);
            pointParams.setMargins(0, pointSize, pointSize, 0);
            view.addView(new View(activity), pointParams);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onOptionsItemSelected(menu);
                }
            });
            menu.setActionView(view);
        }
        ((ImageView) view.getChildAt(0)).setImageDrawable(icon);
        GradientDrawable point = new GradientDrawable();
        point.setShape(GradientDrawable.OVAL);
        point.setColor(style.color);
        View badge = view.getChildAt(1);
        badge.setBackgroundDrawable(point);
        badge.setVisibility(badgeCount > 0 ? View.VISIBLE : View.GONE);
    }
}
