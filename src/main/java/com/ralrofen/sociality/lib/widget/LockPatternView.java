/*
 * Pattern-lock input view. reach turns touches into dot indices and keeps them in mSelected.
 * onDraw shows them as connecting lines and enlarged dots, and on lift they are reported to the
 * listener as a digit string. setWrong recolours the pattern and schedules mClearPattern. A new
 * touch or clearPattern drops both the pattern and any pending clear.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrofen.sociality.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots that the user connects by dragging. The pattern is reported as the indices
 * of the dots in the order they were reached (0-8, row by row), e.g. "0125".
 */
public class LockPatternView extends View {
    /**
     * How long a wrong pattern stays visible before it is cleared.
     */
    private static final long WRONG_SHOWN_MS = 1000;

    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mSelected = new ArrayList<>();
    private OnPatternListener mOnPatternListener;
    /**
     * Selects the error colour in onDraw until the next clear.
     */
    private boolean mWrong = false;
    private boolean mDrawing = false;
    /**
     * Last touch point, used for hit tests and for the line that follows the finger.
     */
    private float mTouchX, mTouchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mOnPatternListener = listener;
    }

    public void clearPattern() {
        // Cancelling the scheduled clear keeps a late timer from wiping a pattern drawn after
        // setWrong.
        removeCallbacks(mClearPattern);
        mSelected.clear();
        mWrong = false;
        invalidate();
    }

    /**
     * Shows the drawn pattern in the error colour for a second, or until a new drawing starts.
     */
    public void setWrong() {
        mWrong = true;
        invalidate();
        postDelayed(mClearPattern, WRONG_SHOWN_MS);
    }

    private final Runnable mClearPattern = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is forced square so the width-based cell size also fits vertically.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float cell() {
        // Cell size comes from the width only. With a width of 300 and no padding a cell is 100,
        // so dot 5 (row 1, column 2) is centred at 250, 150.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float centerX(int index) {
        return getPaddingLeft() + cell() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return getPaddingTop() + cell() * (index / 3 + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getResources().getColor(mWrong ? R.color.text_wrong : R.color.text_theme);
        float cell = cell();
        mPaint.setStrokeWidth(cell * 0.06f);
        mPaint.setColor(color);
        // Lines run between consecutive selected dots in order. They are drawn before the dots, so
        // the dots sit on top.
        for (int i = 1; i < mSelected.size(); i++) {
            int from = mSelected.get(i - 1), to = mSelected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mPaint);
        }
        // While the finger is down, one more line runs from the last dot to the touch point.
        if (mDrawing && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean selected = mSelected.contains(i);
            mPaint.setColor(selected ? color : getResources().getColor(R.color.filter_spinner_item_cancel));
            canvas.drawCircle(centerX(i), centerY(i), cell * (selected ? 0.14f : 0.08f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view does not consume the touch, so no further events of that gesture
            // reach it.
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture drops the old pattern, including a wrong one still waiting for its
                // timed clear.
                clearPattern();
                mDrawing = true;
                reach();
                break;
            case MotionEvent.ACTION_MOVE:
                reach();
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is reported like a finished one.
            case MotionEvent.ACTION_CANCEL:
                mDrawing = false;
                if (!mSelected.isEmpty() && mOnPatternListener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (int index : mSelected) {
                        pattern.append(index);
                    }
                    mOnPatternListener.onPatternDetected(pattern.toString());
                }
                break;
            default:
                break;
        }
        invalidate();
        // Consuming the down event is what lets the move and up events reach this view.
        return true;
    }

    /**
     * Adds the dot under the finger; a dot the line passes straight over is added first.
     */
    private void reach() {
        // A dot counts as reached within 0.35 of a cell from its centre; at most one new dot is
        // taken per event.
        float radius = cell() * 0.35f;
        for (int i = 0; i < 9; i++) {
            if (!mSelected.contains(i) && Math.hypot(mTouchX - centerX(i), mTouchY - centerY(i)) < radius) {
                if (!mSelected.isEmpty()) {
                    int last = mSelected.get(mSelected.size() - 1);
                    // These are the sums of the two dots' rows and columns; both sums even means a
                    // dot lies exactly between them. From 0 to 8 the sums are 2 and 2, giving
                    // middle dot 4. From 0 to 2 they are 0 and 2, giving 1. From 0 to 5 the row
                    // sum is 1, so no dot is added.
                    int row = last / 3 + i / 3, col = last % 3 + i % 3;
                    if (row % 2 == 0 && col % 2 == 0 && !mSelected.contains(row / 2 * 3 + col / 2)) {
                        mSelected.add(row / 2 * 3 + col / 2);
                    }
                }
                mSelected.add(i);
                return;
            }
        }
    }
}
