// Stand-in for com.shizhefei.view.indicator.FixedIndicatorView (ViewPagerIndicator): tabs sharing the width equally.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.List;

public class FixedIndicatorView extends LinearLayout implements Indicator {
    private ColorBar bar;
    private int position;
    private float offset;
    private boolean equalWidth = true;

    public FixedIndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    void setEqualWidth(boolean equalWidth) {
        this.equalWidth = equalWidth;
    }

    @Override
    public View getItemView(int position) {
        return getChildAt(position);
    }

    @Override
    public void setScrollBar(ColorBar bar) {
        this.bar = bar;
        invalidate();
    }

    @Override
    public ViewGroup getTabGroup() {
        return this;
    }

    @Override
    public void setTabs(List<View> tabs, final OnTabClickListener listener) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            if (tab.getParent() != null) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            LayoutParams lp = equalWidth ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, lp);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTabClick(index);
                }
            });
        }
    }

    @Override
    public void setCurrent(int position, float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position + Math.round(offset));
        }
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(position);
        if (bar == null || tab == null) {
            return;
        }
        View next = getChildAt(position + 1);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (next != null) {
            left += (next.getLeft() - tab.getLeft()) * offset;
            right += (next.getRight() - tab.getRight()) * offset;
        }
        bar.draw(canvas, left, right, getHeight());
    }
}
