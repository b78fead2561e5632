// Stand-in for com.shizhefei.view.indicator.ScrollIndicatorView (ViewPagerIndicator): a horizontally scrolling tab strip.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.List;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final FixedIndicatorView tabs;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new FixedIndicatorView(context);
        tabs.setEqualWidth(false);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getItemView(int position) {
        return tabs.getItemView(position);
    }

    @Override
    public void setScrollBar(ColorBar bar) {
        tabs.setScrollBar(bar);
    }

    @Override
    public ViewGroup getTabGroup() {
        return tabs;
    }

    @Override
    public void setTabs(List<View> views, OnTabClickListener listener) {
        tabs.setTabs(views, listener);
    }

    @Override
    public void setCurrent(int position, float offset) {
        tabs.setCurrent(position, offset);
        View tab = tabs.getItemView(position);
        if (tab != null) {
            // keeps the current tab in the middle of the strip when the tabs are wider than it
            smoothScrollTo(tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
