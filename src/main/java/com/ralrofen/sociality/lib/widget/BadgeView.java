/*
 * Count badge placed over another view. The constructor styles the badge, then applyTo moves the
 * target into a FrameLayout that takes the target's slot. applyLayoutParams then positions the
 * badge in that frame from badgePosition and the two margins. Each setter changes one of those
 * values and reapplies the layout params, so position and margins can be set in any order after
 * construction.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over a target view. The target is moved into a new FrameLayout that
 * takes its place (and layout params) in the parent; the badge sits in that frame, hidden until
 * show().
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_CENTER_VERTICAL_RIGHT = 16;

    /**
     * Default 5 dp; at density 2 this is 10 px on both axes.
     */
    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    private GradientDrawable background;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH;
    private int badgeMarginV;

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Margins are kept in pixels, so the margin setters also take pixels.
        badgeMarginH = badgeMarginV = (int) (DEFAULT_MARGIN_DIP * density);

        background = new GradientDrawable();
        background.setCornerRadius(8 * density);
        background.setColor(DEFAULT_BADGE_COLOR);
        // The same GradientDrawable is kept in a field so setBadgeBackgroundColor can recolour it
        // later.
        setBackgroundDrawable(background);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) (8 * density));
        setMinHeight((int) (8 * density));
        setVisibility(View.GONE);

        applyTo(target);
    }

    private void applyTo(View target) {
        // The target must already have a ViewGroup parent; a target without one fails here.
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        // Index and layout params are read before removal, so the frame can take the target's
        // exact position and its parent-specific layout rules.
        int index = parent.indexOfChild(target);
        parent.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, the badge is drawn above it.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        // This cast holds because applyTo has placed the badge in a FrameLayout before this first
        // runs.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_CENTER_VERTICAL_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                lp.setMargins(0, 0, badgeMarginH, 0);
                break;
            // Any other value, including POSITION_TOP_RIGHT, lands here and gives top-right.
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
        }
        setLayoutParams(lp);
    }

    /**
     * @param position POSITION_TOP_LEFT, POSITION_TOP_RIGHT or POSITION_CENTER_VERTICAL_RIGHT
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        applyLayoutParams();
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    /**
     * @param horizontal pixels from the side edge
     * @param vertical   pixels from the top edge (not used when centred vertically)
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        badgeMarginH = horizontal;
        badgeMarginV = vertical;
        applyLayoutParams();
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * @return whether the badge is showing (set by show/hide)
     */
    @Override
    public boolean isShown() {
        // View.isShown also checks ancestors; this override looks only at the badge's own
        // visibility.
        return getVisibility() == View.VISIBLE;
    }
}
