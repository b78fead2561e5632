/*
 * Draws an on/off toggle from three bitmaps that are scaled once at construction: an off
 * background, an on background and a slider knob. The view handles its own touches. onTouch stores
 * the finger's x in currentX, sets the isSlipping flag and requests a redraw. onDraw reads those
 * fields together with isSwitchOn to choose the background and place the knob. The view's size is
 * fixed to the scaled on background, and a listener registered with an id is told of state changes
 * when a touch is released.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.ralrofen.sociality.lib.R;

public class SlipButton extends View implements OnTouchListener {

    private Bitmap bitmap_switch_off_Bg;
    private Bitmap bitmap_switch_on_Bg;
    private Bitmap slip_Btn;
    private float previousX;
    /**
     * Last finger x in view coordinates. onDraw uses it to choose the background and, while
     * sliding, to centre the knob; it keeps its value after release.
     */
    private float currentX;
    /**
     * True from the first ACTION_MOVE until ACTION_UP or ACTION_CANCEL. While it is set, the knob
     * follows currentX instead of the switch state.
     */
    private boolean isSlipping = false;
    private boolean isSwitchOn = false;
    /*Switch state change flag.*/
    private boolean isSwitchListenerOn = false;
    private OnSwitchListener onSwitchListener;
    /**
     * Knob rest positions. ON_Rect is flush with the right edge of the off background and OFF_Rect
     * starts at the left edge; onDraw reads only their left values.
     */
    private Rect ON_Rect;
    private Rect OFF_Rect;
    /**
     * Caller-chosen id, handed back unchanged in onSwitched.
     */
    private int id;
    public SlipButton(Context context) {
        super(context);
        init();
    }
    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        // The view listens to its own touches, so every input-driven state change goes through
        // onTouch.
        setOnTouchListener(this);
        setImageResource();

    }

    /**
     * Decodes the three drawables, then replaces each with a filtered copy scaled by 0.80
     * horizontally and 0.81 vertically. Every later size, including the measured size, comes from
     * these scaled bitmaps.
     */
    protected void setImageResource() {
        bitmap_switch_on_Bg = BitmapFactory.decodeResource(getResources(),
                R.drawable.on_btn);
        bitmap_switch_off_Bg = BitmapFactory.decodeResource(getResources(),
                R.drawable.off_btn);
        slip_Btn = BitmapFactory.decodeResource(getResources(),
                R.drawable.white_btn);
        //设置拉伸的图片大小
        Matrix matrix = new Matrix();
        matrix.postScale(0.80f,0.81f);
        bitmap_switch_on_Bg = Bitmap.createBitmap(bitmap_switch_on_Bg,0,0,bitmap_switch_on_Bg.getWidth(),bitmap_switch_on_Bg.getHeight(),matrix,true);
        bitmap_switch_off_Bg = Bitmap.createBitmap(bitmap_switch_off_Bg,0,0,bitmap_switch_off_Bg.getWidth(),bitmap_switch_off_Bg.getHeight(),matrix,true);
        slip_Btn = Bitmap.createBitmap(slip_Btn,0,0,slip_Btn.getWidth(),slip_Btn.getHeight(),matrix,true);

        //算出拉动的范围
        ON_Rect = new Rect(bitmap_switch_off_Bg.getWidth() - slip_Btn.getWidth(), 0,
                bitmap_switch_off_Bg.getWidth(), slip_Btn.getHeight());
        // Example: a scaled background 80 wide and a knob 40 wide give ON_Rect.left 40 and
        // OFF_Rect.left 0.
        OFF_Rect = new Rect(0, 0, slip_Btn.getWidth(), slip_Btn.getHeight());

    }

    /**
     * Set switch status.
     * @param switchState true-on, false-off
     */
    public void setSwitchState(boolean switchState) {
        // Changes the state without requesting a redraw, so it only shows at the next draw;
        // updateSwitchState also posts an invalidate.
        isSwitchOn = switchState;
    }
    /**
     * Switch gets status.
     * @return switch status.
     *
     */
    public boolean getSwitchState() {
        return isSwitchOn;
    }
    /**
     * Updating status. Redrawing in new status.
     * @param switchState true or false.
     */
    public void updateSwitchState(boolean switchState) {

        isSwitchOn = switchState;
        // postInvalidate rather than invalidate, so this may be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        // Knob's left edge in pixels, later clamped to 0..(background width - knob width). The
        // background below is off when currentX is left of the midpoint and on otherwise; when not
        // sliding it is painted over to match isSwitchOn.
        float left_SlipBtn;

        // 根据x的坐标，判断是左边还是右边
        if (currentX < (bitmap_switch_on_Bg.getWidth() / 2)) {
            // 画出关闭状态时的背景
            canvas.drawBitmap(bitmap_switch_off_Bg, matrix, paint);
        } else {
            // 画出打开状态时的背景
            canvas.drawBitmap(bitmap_switch_on_Bg, matrix, paint);
        }

        // While sliding, the knob is centred on the finger: currentX 30 with a 40-wide knob gives
        // left 10. Past the right edge it is pinned flush right.
        if (isSlipping) {// 是否是在滑动状态,
            // 是否划出指定范围,不能让滑块跑到外头,必须做这句判断
            if (currentX > bitmap_switch_on_Bg.getWidth()) {
                left_SlipBtn = bitmap_switch_on_Bg.getWidth()
                        - slip_Btn.getWidth();
            } else {
                left_SlipBtn = currentX - slip_Btn.getWidth() / 2;
            }
        } else {// 非滑动状态
            // 根据现在开关状态设置滑块的背景
            if (isSwitchOn) {
                // The resting knob sits 2 pixels in from ON_Rect.left, and the background is
                // redrawn from isSwitchOn, overriding the choice made from currentX.
                left_SlipBtn = ON_Rect.left-2;
                canvas.drawBitmap(bitmap_switch_on_Bg, matrix, paint);
            } else {
                // The resting off knob sits 2 pixels right of the left edge, e.g. at x 2.
                left_SlipBtn = OFF_Rect.left+2;
                canvas.drawBitmap(bitmap_switch_off_Bg, matrix, paint);
            }
        }
        // 对滑块滑动范围进行异常处理，如果滑出边界，则按边界处理
        if (left_SlipBtn < 0) {
            left_SlipBtn = 0;
        } else if (left_SlipBtn > bitmap_switch_on_Bg.getWidth() - slip_Btn.getWidth()) {
            left_SlipBtn = bitmap_switch_on_Bg.getWidth() - slip_Btn.getWidth();
        }

        // Centres the knob vertically using integer halving of the height difference.
        canvas.drawBitmap(slip_Btn, left_SlipBtn, (bitmap_switch_on_Bg.getHeight() - slip_Btn.getHeight())/2, paint);// 滑动后，画出滑块
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs, so the view is always exactly the size of the scaled on
        // background.
        setMeasuredDimension(bitmap_switch_on_Bg.getWidth(),
                bitmap_switch_on_Bg.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {// 触动模式处理
            case MotionEvent.ACTION_DOWN:// 触摸
                // A press beyond the background's right or bottom edge returns false without
                // touching state, leaving the event unconsumed.
                if (event.getX() > bitmap_switch_on_Bg.getWidth()
                        || event.getY() > bitmap_switch_on_Bg.getHeight()) {
                    return false;
                }
                previousX = event.getX();
                // currentX starts at the press point, so a tap without movement draws the
                // background from where the finger landed.
                currentX = previousX;
                break;
            case MotionEvent.ACTION_MOVE:// 移动
                currentX = event.getX();
                isSlipping = true;
                break;
            case MotionEvent.ACTION_UP:// 抬起
                // The state is first set from which half the finger lifted in; if that equals the
                // old state, it is flipped. Every release therefore inverts the state. For
                // example, if on and lifted at x 70 of 100, the first step gives on, which equals
                // the old state and becomes off; lifted at 20, it becomes off directly.
                boolean previousSwitchState = isSwitchOn;
                if (event.getX() >= (bitmap_switch_on_Bg.getWidth() / 2)) {
                    isSwitchOn = true;
                } else if (event.getX() < (bitmap_switch_on_Bg.getWidth() / 2)) {
                    isSwitchOn = false;
                }
                if (previousSwitchState == isSwitchOn) {
                    if (isSwitchOn) {
                        isSwitchOn = false;
                    } else
                        isSwitchOn = true;
                }
                // Calls the listener only after setOnSwitchListener, and only when the state
                // differs from before the release, which the flip above makes true on each
                // release.
                if (isSwitchListenerOn) {
                    if (previousSwitchState != isSwitchOn) {
                        onSwitchListener.onSwitched(id,isSwitchOn);
                    }
                }
                isSlipping = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves isSwitchOn unchanged, and the knob returns to its
                // rest position on redraw.
                isSlipping = false;
                break;
            default:
                break;
        }
        // Every event reaching here, moves included, posts a redraw and is consumed.
        postInvalidate();
        return true;
    }
    /**
     * Registers one listener and the id it will receive; a later call replaces both.
     */
    public void setOnSwitchListener(int id,OnSwitchListener listener) {
        onSwitchListener = listener;
        isSwitchListenerOn = true;
        this.id = id;
    }
    /**
     * Switch listener interface.
     *
     * User have to implement this interface
     * in order to response the switch event.
     */
    public interface OnSwitchListener {
        abstract void onSwitched(int id,boolean isSwitchOn);
    }
}
