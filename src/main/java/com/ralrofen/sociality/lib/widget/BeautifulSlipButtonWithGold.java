/*
 * Wraps a SlipButton switch and a title in a RelativeLayout inflated from its own layout resource.
 * initView inflates and looks up the views and hooks the SlipButton callback; the constructor then
 * applies the background position and title attributes. Each switch change is forwarded as a
 * boolean to an optional OnSwitchExtendListener.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * 类描述  自定义组合控件  slipbuttonwithgold  <br>
 */
public class BeautifulSlipButtonWithGold extends RelativeLayout{

    /**
     * Outer container of the inflated layout; its background drawable comes from the attribute
     * switch.
     */
    RelativeLayout mMainView;
    SlipButton mSlipButton;

    TextView mTextViewTitle;

    /**
     * Null until setOnSwitchExtentListener is called; switch changes are dropped while it is null.
     */
    private OnSwitchExtendListener mOnSwithExtendListener;

    Context mContext;

    /**
     * initView must run before the attributes are read, since mMainView and mTextViewTitle are
     * looked up there.
     */
    public BeautifulSlipButtonWithGold(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // 获取自定义属性值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.beautiful);

        // 获取背景，默认的背景图片
        int backgroundPosition = ta.getInt(R.styleable.beautiful_beautiful_edittext, 3);

        // 0, 1 and 2 select the top, middle and bottom drawables; other values, and an absent
        // attribute read as 3, select textbox_background.
        switch (backgroundPosition){

            case 0 :
                //上边背景
                mMainView.setBackgroundResource(R.drawable.textbox_top);

                break;

            case 1 :

                //中间背景
                mMainView.setBackgroundResource(R.drawable.textbox_middle);

                break;

            case 2 :

                //下边背景
                mMainView.setBackgroundResource(R.drawable.textbox_bottom);

                break;

            default :

                //默认背景
                mMainView.setBackgroundResource(R.drawable.textbox_background);

                break;
        }

        // getString yields null when no title is given, and the TextView then shows nothing.
        String title = ta.getString(R.styleable.beautiful_title_text);
        mTextViewTitle.setText(title);


        // All attributes have been read; the TypedArray goes back for reuse.
        ta.recycle();
    }

    private void initView(){

        // 初始化主界面
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Uses its own layout but looks up the same view ids as BeautifulSlipButton, so that
        // layout must define them.
        inflater.inflate(R.layout.beautiful_slipbuttonwithgold, this);

        mMainView = (RelativeLayout) findViewById(R.id.relative_beautiful_slipbutton);

        mTextViewTitle = (TextView) findViewById(R.id.textViewTitle);

        mSlipButton = (SlipButton) findViewById(R.id.slipbutton);

        // Forwards only isSwitchOn; viewId is ignored, and nothing is called when no listener is
        // set.
        mSlipButton.setOnSwitchListener(R.id.slipbutton, new SlipButton.OnSwitchListener() {
            @Override
            public void onSwitched(int viewId, boolean isSwitchOn) {
                if (mOnSwithExtendListener != null) {
                    mOnSwithExtendListener.onSwitchExtend(isSwitchOn);
                }

            }
        });

    }

    /**
     * 是否去除SLIPBUTTON点击事件
     * @param flag
     */
    public void setSlipAble(boolean flag){
        // Passes the flag to the SlipButton's setEnabled; how a disabled switch reacts is up to
        // SlipButton.
        if (flag) {
            mSlipButton.setEnabled(true);
        } else {
            mSlipButton.setEnabled(false);
        }
    }

    /**
     * Sets the switch state from code through SlipButton.updateSwitchState.
     */
    public void updateSwichState (boolean switchState){
        mSlipButton.updateSwitchState(switchState);
    }

    /**
     * Holds one listener at a time; a later call replaces the earlier one and null turns
     * forwarding off.
     */
    public void setOnSwitchExtentListener(OnSwitchExtendListener onSwitchExtendListener){

        mOnSwithExtendListener = onSwitchExtendListener;
    }


    /**
     * Called with the new state every time the inner SlipButton reports a switch.
     */
    public interface OnSwitchExtendListener{

        /**
         * 切换状态的回调
         * @param switchState
         */
        void onSwitchExtend(boolean switchState);
    }

}
