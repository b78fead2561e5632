// Stand-in for com.shizhefei.view.indicator.Indicator (ViewPagerIndicator): a tab strip whose tabs follow a pager.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.List;

public interface Indicator {

    /**
     * @return the tab view at position, or null
     */
    View getItemView(int position);

    void setScrollBar(ColorBar bar);

    /**
     * The group the tab views are added to (the container passed to getViewForTab).
     */
    ViewGroup getTabGroup();

    /**
     * Replaces the tabs; a tap on a tab calls listener with its position.
     */
    void setTabs(List<View> tabs, OnTabClickListener listener);

    /**
     * Marks the tab at position selected and moves the bar to position + offset (0..1 towards the
     * next tab).
     */
    void setCurrent(int position, float offset);

    interface OnTabClickListener {
        void onTabClick(int position);
    }
}
