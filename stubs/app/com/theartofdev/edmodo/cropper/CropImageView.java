// Stand-in for the image cropper library's CropImageView (com.theartofdev.edmodo.cropper).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop rectangle over it. Dragging inside the rectangle
 * moves it, dragging a corner resizes it; getCroppedImage() cuts that part out of the bitmap.
 */
public class CropImageView extends View {
    private static final int MOVE = 4;
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private final float mTouchRadius;
    private Bitmap mBitmap;
    private int mMiniCropLength;
    private int mDrag = -1;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mShadePaint.setColor(0x99000000);
        mBorderPaint.setColor(0xFFFFFFFF);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
        invalidate();
    }

    /** Smallest side, in view pixels, the crop rectangle can be resized to. */
    public void setMiniCropLength(int length) {
        mMiniCropLength = length;
    }

    public Bitmap getCroppedImage() {
        if (mBitmap == null || mImageRect.isEmpty()) {
            return mBitmap;
        }
        float scale = mBitmap.getWidth() / mImageRect.width();
        int x = Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale));
        int y = Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale));
        int w = Math.min(mBitmap.getWidth() - x, Math.round(mCropRect.width() * scale));
        int h = Math.min(mBitmap.getHeight() - y, Math.round(mCropRect.height() * scale));
        return Bitmap.createBitmap(mBitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the bitmap in the view and starts with the largest centred square. */
    private void layoutImage() {
        mImageRect.setEmpty();
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float half = Math.min(w, h) / 2;
        mCropRect.set(mImageRect.centerX() - half, mImageRect.centerY() - half,
                mImageRect.centerX() + half, mImageRect.centerY() + half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mImageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, null);
        canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadePaint);
        canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mImageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float[] corners = {mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top,
                        mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom};
                mDrag = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i * 2]) < mTouchRadius && Math.abs(y - corners[i * 2 + 1]) < mTouchRadius) {
                        mDrag = i;
                    }
                }
                if (mDrag < 0 && mCropRect.contains(x, y)) {
                    mDrag = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == MOVE) {
                    mCropRect.offset(clamp(x - mLastX, mImageRect.left - mCropRect.left, mImageRect.right - mCropRect.right),
                            clamp(y - mLastY, mImageRect.top - mCropRect.top, mImageRect.bottom - mCropRect.bottom));
                } else if (mDrag >= 0) {
                    float min = Math.min(mMiniCropLength, Math.min(mImageRect.width(), mImageRect.height()));
                    if (mDrag == 0 || mDrag == 3) {
                        mCropRect.left = clamp(x, mImageRect.left, mCropRect.right - min);
                    } else {
                        mCropRect.right = clamp(x, mCropRect.left + min, mImageRect.right);
                    }
                    if (mDrag == 0 || mDrag == 1) {
                        mCropRect.top = clamp(y, mImageRect.top, mCropRect.bottom - min);
                    } else {
                        mCropRect.bottom = clamp(y, mCropRect.top + min, mImageRect.bottom);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDrag = -1;
                break;
        }
        mLastX = x;
        mLastY = y;
        return mDrag >= 0 || event.getAction() != MotionEvent.ACTION_DOWN;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
