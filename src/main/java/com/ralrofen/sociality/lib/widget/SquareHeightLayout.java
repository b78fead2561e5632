/*
 * Makes a RelativeLayout square using its height for both sides. It first takes the default size
 * from each spec, then remeasures itself and its children with an exact spec equal to that height.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareHeightLayout extends RelativeLayout {

    public SquareHeightLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHeightLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Square layout: the measured height is used for both dimensions
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        // Example: specs allowing 300 wide and 200 high give a 200 by 200 layout. An UNSPECIFIED
        // height makes getDefaultSize return 0, giving 0 by 0.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
